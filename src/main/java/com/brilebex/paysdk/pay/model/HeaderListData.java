/*
 * A row name mapped by Gson. The class is Serializable, so rows can be put into a Bundle, and
 * subclasses add fields while keeping the name.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row of a pay list; a plain one (not a subclass) is a section header.
 */
public class HeaderListData implements Serializable {
    @SerializedName("name")
    public String name;

    public HeaderListData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
