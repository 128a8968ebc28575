/*
 * Holds one wallet entry that Gson reads from the code, icon and enable keys, and passes the name
 * on to HeaderListData.
 */
package com.brilebex.paysdk.pay.model;

import com.google.gson.annotations.SerializedName;

public class Wallets extends HeaderListData implements Cloneable {

    public final  static String CODE = "code";
    public  final  static String NAME = "name";

    @SerializedName(CODE)
    public final String mCode;
    @SerializedName("icon")
    public final String mIconUri;
    @SerializedName("enable")
    public int mEnable;

    public Wallets(String name, String code, String iconUri) {
        super(name);
        this.mCode = code;
        this.mIconUri = iconUri;
    }

    public String getCode() {
        return mCode;
    }

    public String getIcon() {
        return mIconUri;
    }

    /**
     * Only an enable value of exactly 1 counts as enabled. Instances built with the three-argument
     * constructor keep the default of 0 until mEnable is set.
     */
    public boolean isEnable() {
        return mEnable == 1;
    }

    /**
     * Copies all four values field by field from another wallet, so the copy shares the same
     * string instances.
     */
    public Wallets(Wallets clone) {
        super(clone.getName());
        mCode = clone.getCode();
        mIconUri = clone.getIcon();
        mEnable = clone.mEnable;
    }
}
