/*
 * Starts the named UPI app for a result instead of opening a page; the package name serves as both
 * the display name and the code.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.util.PayReporter;

/**
 * Pays with a UPI app: the gateway's upi:// link is opened in that app.
 */
public class UpiClientChannel extends PayChannel {
    public UpiClientChannel(String packageName, PayReporter.Source.Type source) {
        super(packageName, packageName, PaymentOption.UPI, null);
    }

    @Override
    public void open(Activity activity, PayOrder order, String url) {
        // setPackage limits the view intent to that app, so no chooser and no other app handles
        // the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(code);
        try {
            activity.startActivityForResult(intent, PayRequestCodes.PAY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity in that package handles the link. It is reported through a
            // handler with no callback, so the order's PayCallback gets PayError code 2.
            new PayHandler(order.getmOrderId(), null).onFailure("UPI app not found: " + code);
        }
    }
}
