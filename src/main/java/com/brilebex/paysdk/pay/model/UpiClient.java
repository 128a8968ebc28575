/*
 * Describes one UPI app by package name, display name and icon, and passes the name on to
 * HeaderListData.
 */
package com.brilebex.paysdk.pay.model;

import android.graphics.drawable.Drawable;

/**
 * @Description UPI 支付方式
 */
public class UpiClient extends HeaderListData {
    public final static String name = "name";
    public final Drawable mIcon;
    public final String mPackageName;

    /**
     * Inside this constructor the parameter name hides the static constant, so super receives the
     * caller's display name, not the string "name".
     */
    public UpiClient(String packageName, String name, Drawable icon) {
        super(name);
        this.mPackageName = packageName;
        this.mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
