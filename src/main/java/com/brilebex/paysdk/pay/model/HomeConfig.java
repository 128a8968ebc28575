/*
 * A Gson-mapped holder for one name field.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class HomeConfig {
    @SerializedName("name")
    public String name;
}
