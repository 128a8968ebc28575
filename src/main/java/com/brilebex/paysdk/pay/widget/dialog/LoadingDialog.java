/*
 * Wraps a plain Dialog whose only content is a TextView padded on all sides, built in the
 * constructor; the text goes on messageView. canShow tells whether the activity can still host the
 * dialog, and dismiss closes it only when it is up.
 */
package com.brilebex.paysdk.pay.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * A dialog with one message; the pay screens close when it is dismissed.
 */
public class LoadingDialog {
    private final Activity activity;
    public String message;
    public TextView messageView;
    public Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        messageView = new TextView(activity);
        // Converts 24 dp to pixels, e.g. at density 2.0 the padding is 48 px on each side.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        dialog.setContentView(messageView);
    }

    public boolean canShow() {
        // Showing a dialog on a finishing or destroyed activity fails, so this is checked before
        // showing.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public void dismiss() {
        // Dismissing only while showing makes repeated calls harmless.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
