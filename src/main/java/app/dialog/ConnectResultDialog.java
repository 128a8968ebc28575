package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbenia.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The dialog show connection result to user, and user can reconnect or ok to dismiss dialog
 * 1. id `textTitle` show title
 * 2. id `textDetail` show the detail
 * 3. id `btnReconnect` show reconnect when `showReconnect` is true
 * 4. id `btnOk` for user click and dismiss
 */
public final class ConnectResultDialog extends Dialog {

    /* The dialog title. */
    public final String title;

    /* The dialog message details. */
    public final String detail;

    /* Controls whether or not the reconnect button should be displayed. */
    public final boolean showReconnect;

    /* Controls whether or not the dialog is cancelable. */
    public final boolean cancelable;

    /* Invoked when this dialog is closed. */
    public final Function0<Unit> onDismiss;

    /* Invoked when the reconnect (0) or ok (1) button was clicked. */
    public final Function1<Integer, Unit> onClick;

    /* Uses the default for every argument whose bit is set in the mask. */
    public ConnectResultDialog(final Context context,
            final String title,
            final String detail,
            final boolean showReconnect,
            final boolean cancelable,
            final Function0 onDismiss,
            final Function1 onClick,
            final int defaultsMask,
            final DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: bit 8 shows reconnect, 0x10 makes it cancelable, 0x20
        // and 0x40 swap in no-op callbacks.
        this(context, title, detail,
                (defaultsMask & 8) != 0 ? true : showReconnect,
                (defaultsMask & 0x10) != 0 ? true : cancelable,
                (defaultsMask & 0x20) != 0 ? ResultDismissNoop.INSTANCE : onDismiss,
                (defaultsMask & 0x40) != 0 ? ResultSelectNoop.INSTANCE : onClick);
    }

    public ConnectResultDialog(final Context context,
            final String title,
            final String detail,
            final boolean showReconnect,
            final boolean cancelable,
            final Function0<Unit> onDismiss,
            final Function1<? super Integer, Unit> onClick) {
        // The dialog theme is passed as a resource id.
        super(context, 2131624332);

        this.title = title;
        this.detail = detail;
        this.showReconnect = showReconnect;
        this.cancelable = cancelable;
        this.onDismiss = onDismiss;
        this.onClick = (Function1<Integer, Unit>) onClick;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is dismissed, on every dismiss path including the button clicks.
        onDismiss.invoke();
    }

    @Override
    public void onCreate(final Bundle bundle) {

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // Views must be inflated here before any findViewById below.
        setContentView(2131427384);
        final Window window2 = getWindow();
        final Display display;
        if (window2 != null) {
            final WindowManager windowManager = window2.getWindowManager();
            display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        }
        else {
            display = null;
        }

        final Window window1 = getWindow();
        if (window1 != null) {
            final WindowManager.LayoutParams layoutParams = window1.getAttributes();
            if (layoutParams != null) {
                // Stretches the dialog to the full display width when a display is found.
                layoutParams.width = display != null ? display.getWidth() : null;
            }
        }

        // When false, back press cannot close the dialog, so only the buttons dismiss it.
        setCancelable(cancelable);

        final TextView titleView = findViewById(R.id.textTitle);
        titleView.setText(title);

        final TextView detailView = findViewById(R.id.textDetail);
        detailView.setText(detail);

        // Hiding only changes visibility; the click listener is still attached below.
        if (!showReconnect) {
            final TextView reconnectButton = findViewById(R.id.btnReconnect);
            reconnectButton.setVisibility(View.GONE);
        }

        final TextView reconnectButton = findViewById(R.id.btnReconnect);
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Reports 0 for reconnect before dismissing, so onClick runs before onDismiss.
                getOnClick().invoke(0);
                dismiss();
            }
        });

        final TextView okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Reports 1 for ok, again before onDismiss.
                getOnClick().invoke(1);
                dismiss();
            }
        });
    }

    /* Invoked when the reconnect or ok button was clicked. */
    public final Function1<Integer, Unit> getOnClick() {
        return this.onClick;
    }
}
