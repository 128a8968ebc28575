/*
 * A bank row mapped by Gson with a code and an icon; the copy constructor copies the name, code
 * and icon.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class NetBanking extends HeaderListData {
    @SerializedName("code")
    public String code;
    @SerializedName("icon")
    public String icon;

    public NetBanking(NetBanking other) {
        super(other.getName());
        code = other.code;
        icon = other.icon;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
