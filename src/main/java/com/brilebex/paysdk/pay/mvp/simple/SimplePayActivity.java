/*
 * Runs a payment for one PayOrder through SimplePayChannel while showing only a loading screen,
 * then returns the outcome to the launching activity as an activity result. start() passes the
 * order and request code as extras. onCreate registers a PayTask that calls back into this
 * activity, starts the channel once and records that in isStartPaying, which survives recreation
 * through the saved state. Results arrive either through the PayCallback methods, which set a
 * result and usually finish, or through onActivityResult, which hands PAY_REQUEST_CODE results to
 * the registered PayTask.
 */
package com.brilebex.paysdk.pay.mvp.simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilebex.paysdk.PayCallback;
import com.brilebex.paysdk.PayContext;
import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.impl.pay.channel.SimplePayChannel;
import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.util.Logger;

public class SimplePayActivity extends AbstractBasePayActivity implements PayCallback {

    public final Logger.LogTag simplePayLogger = new Logger.LogTag("SimplePayActivity");

    public String orderId;
    /**
     * True once the channel has been started; it is saved and read back on recreation, so a
     * recreated activity finishes instead of paying a second time.
     */
    public boolean isStartPaying;

    /**
     * Request code taken from the start() extras, or -1 when the extra is missing; it is passed to
     * PayManager.register together with the task.
     */
    public int requestCode;

    public PayOrder payOrder;

    /**
     * The same requestCode is both the caller's result key and an extra, so onCreate can register
     * the task under it.
     */
    public static void start(Activity activity, PayOrder order, int requestCode) {
        Intent starter = new Intent(activity, SimplePayActivity.class);
        starter.putExtra("payOrder", order);
        starter.putExtra("requestCode", requestCode);
        activity.startActivityForResult(starter, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PAY_REQUEST_CODE result that carries data reaches the registered task; any other
        // request code, or a null data Intent, ends the payment with error code 7.
        if (requestCode == PayRequestCodes.PAY_REQUEST_CODE && data != null) {
            PayTask payTask = PayManager.getTask(orderId);
            if (payTask != null) {
                payTask.handleResult(requestCode, resultCode, data);
            } else {
                onPayError(orderId, new PayError(7, "onActivityResult payService error"));
            }
        } else {
            String resultData = null;
            if (payOrder != null) {
                // The order's SimplePay pay type, or null when no order was read, is only appended
                // to the error message.
                resultData = payOrder.getPayType(PaymentOption.SimplePay, null);
            }
            onPayError(orderId, new PayError(7, "onActivityResult pay fail, data error:" + resultData));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_loading;
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Logger.info(simplePayLogger, "PayStatus onBackPressedCancel: " + orderId + ", " + this);
        // Backing out is recorded as a pending result, not a failure, before the activity closes.
        setPendingResult(orderId);
        finish();
    }

    @Override
    public void onPaySuccess(String orderId) {
        Logger.info(simplePayLogger, "PayStatus onPaySuccess: " + orderId + ", " + this);
        setSuccessResult(orderId);
        finish();
    }

    @Override
    public void onPayError(String orderId, PayError error) {
        Logger.error(simplePayLogger, "PayStatus onPayError: " + orderId + ", " + error.getMsg() + ", " + this);
        setFailedResult(orderId, error);
        // In debug mode the caller's stack is logged, showing which path reported the error.
        if (PayManager.getInstance().isDebug())
            Logger.error(simplePayLogger, Log.getStackTraceString(new Throwable()));
        // Error code 8 keeps the activity open and shows the error message in a loading dialog;
        // every other code finishes with the failed result set above.
        if (error.getCode() == 8) {
            showLoadingDialog(error.getMsg());
        } else {
            finish();
        }
    }

    @Override
    public void onTranPending(String orderId, String message) {
        Logger.info(simplePayLogger, "PayStatus onTranPending: " + orderId + ", " + message + ", " + this);
        // A pending transaction is reported through setErrorResult with its message, then the
        // activity closes.
        setErrorResult(orderId, message);
        finish();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Lollipop and later the content is laid out behind a transparent status bar; older
        // versions use the translucent-status flag instead. Both branches run before
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        resultSet = true;
        Intent intent = getIntent();
        if (intent != null) {
            payOrder = intent.getParcelableExtra("payOrder");
            // Without an order, or with an empty order id, there is nothing to pay, so the
            // activity closes before any task is registered.
            if (payOrder == null || TextUtils.isEmpty(payOrder.getmOrderId())) {
                Logger.error(simplePayLogger, "PayOrder and orderId can not null!");
                finish();
                return;
            } else {
                orderId = payOrder.getmOrderId();
                requestCode = intent.getIntExtra("requestCode", -1);
                // isStartPaying is read here because onRestoreInstanceState runs only after
                // onCreate, too late for the start decision below.
                if (savedInstanceState != null) {
                    isStartPaying = savedInstanceState.getBoolean("isStartPaying");
                }
            }
        }
        showLoading();
        Logger.info(simplePayLogger, "isStartPaying:" + isStartPaying);
        // The PayTask is registered under orderId before the channel starts, so PayManager.getTask
        // can find it later in onActivityResult and onDestroy.
        if (!isStartPaying) {
            PayContext payContext = new PayContext();
            payContext.callback = this;
            PayTask payTask = new PayTask(this, payContext);
            payTask.setPayOrder(payOrder);
            PayManager.getInstance().register(orderId, payTask, payOrder, requestCode);
            new SimplePayChannel().pay(orderId, null, null);
            isStartPaying = true;
        } else {
            // A recreated activity whose payment has already started closes instead of starting
            // another payment.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        Logger.info(simplePayLogger, "onSaveInstanceState");
        state.putString("orderId", orderId);
        state.putBoolean("isStartPaying", isStartPaying);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info(simplePayLogger, "onRestoreInstanceState");
        // Restores the two values written in onSaveInstanceState.
        orderId = savedInstanceState.getString("orderId");
        isStartPaying = savedInstanceState.getBoolean("isStartPaying");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the task registered in onCreate; no lookup is done when no order id was read.
        if (!TextUtils.isEmpty(orderId)) {
            PayTask payTask = PayManager.getTask(orderId);
            if (payTask != null) {
                payTask.release();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadingVisible is kept by the base class; the loading view is shown again whenever it is
        // not currently visible.
        if (!loadingVisible)
            showLoading();
    }
}
