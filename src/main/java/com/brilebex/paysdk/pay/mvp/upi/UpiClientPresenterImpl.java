/*
 * Lists the installed apps that can open a UPI pay link, each with its package name, label and
 * icon, and can show them in the screen's list. items must be set before loadData, which rebuilds
 * it on each call. onDestroy clears the view, so a later call only refills items.
 */
package com.brilebex.paysdk.pay.mvp.upi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.brilebex.paysdk.pay.adapter.PayOptionsAdapter;
import com.brilebex.paysdk.pay.model.UpiClient;
import com.brilebex.paysdk.util.Logger;

import java.util.List;

/**
 * The UPI apps installed on the device (those that open upi://pay links).
 */
public class UpiClientPresenterImpl implements UpiClientPresenter {
    public String orderId;
    public final Logger.LogTag logTag = new Logger.LogTag("UpiClientPresenter");
    public UpiClientView<UpiClientPresenter> view;
    public List<UpiClient> items;
    public ComponentActivity activity;

    public UpiClientPresenterImpl(ComponentActivity activity, UpiClientView<UpiClientPresenter> view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * queryFlags go to PackageManager's query; with show the list is shown at once.
     */
    public void loadData(int queryFlags, boolean show) {
        PackageManager pm = activity.getPackageManager();
        items.clear();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), queryFlags)) {
            items.add(new UpiClient(info.activityInfo.packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        // With show set to false, or after onDestroy, only items is refilled.
        if (show && view != null) {
            UpiClientActivity screen = (UpiClientActivity) view;
            screen.recyclerView.setAdapter(new PayOptionsAdapter(items, screen));
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
