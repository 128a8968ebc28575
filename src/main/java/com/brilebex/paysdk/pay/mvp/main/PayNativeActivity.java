/*
 * Runs a native payment flow for one PayOrder passed as a Parcelable extra, and shows how it
 * ended. onCreate checks the order, registers a PayTask for it with PayManager under the order id
 * and request code, and then shows a NativeFragment. The PayCallback methods later swap in a
 * PayResultFragment with a status and set the activity result through base-class helpers. The
 * order id ties the steps together: onActivityResult passes results to the task stored under it,
 * and onDestroy releases that task, removes it from the manager's map and clears the PayCache
 * maps.
 */
package com.brilebex.paysdk.pay.mvp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brilebex.paysdk.BackHandler;
import com.brilebex.paysdk.PayCallback;
import com.brilebex.paysdk.PayContext;
import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.pay.util.PayCache;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.Logger;
import com.brilebex.paysdk.util.PayConfig;

/**
 * Native pay activity
 */
public class PayNativeActivity extends AbstractBasePayActivity implements PayCallback {

    public final Logger.LogTag nativePayLogger = new Logger.LogTag("PayNativeActivity");

    /**
     * Starts this activity for a result, with the order and the caller's request code both in the
     * extras; onCreate reads the code back and registers it with the task, so the same number
     * identifies the call on both sides.
     */
    public static void start(Activity activity, PayOrder payOrder, int requestCode) {
        Intent intent = new Intent(activity, PayNativeActivity.class);
        intent.putExtra("payOrder", payOrder);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public PayOrder mPayOrder;
    /**
     * Key into PayManager for the task, its info and the amount; it is saved in the instance state
     * so that onDestroy and onActivityResult can still find the task after the activity is
     * recreated.
     */
    public String orderId;

    /**
     * Built once in onCreate. Whether it is visible decides whether finish sends a close report
     * and whether back goes to the configured BackHandler.
     */
    public NativeFragment nativeFragment;
    public PayResultFragment resultFragment;



    @Override
    public int getLayoutId() {
        return R.layout.pay_act_pay_native;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resultSet is set before the order is checked, so it is already true even when the
        // activity finishes right away below.
        resultSet = true;
        Intent intent = getIntent();
        if (intent != null) {
            mPayOrder = intent.getParcelableExtra("payOrder");
            // A null order or an empty order id ends the activity; orderId then stays null, so
            // onDestroy skips the task cleanup.
            if (mPayOrder == null || TextUtils.isEmpty(mPayOrder.getmOrderId())) {
                Logger.error(nativePayLogger, "PayOrder and orderId can not null!");
                finish();
            } else {
                orderId = mPayOrder.getmOrderId();
                // init PayTask
                final int requestCode = intent.getIntExtra("requestCode", -1);
                // The request code falls back to -1 when the extra is missing. The task gets this
                // activity through its PayContext and is registered under the order id together
                // with the order and that code.
                PayTask payTask;
                final PayOrder payOrder = mPayOrder;
                final PayContext payContext = new PayContext();
                payContext.activity = this;
                payTask = new PayTask(this, payContext);
                payTask.setPayOrder(payOrder);
                PayManager.getInstance().register(orderId, payTask, payOrder, requestCode);
            }

        }
        showTitleRes(R.string.pay_native_title);

        if (mPayOrder != null) {
            if (nativeFragment == null) {
                NativeFragment fragment = new NativeFragment();
                fragment.orderId = mPayOrder.getmOrderId();
                nativeFragment = fragment;
            }
            replaceFragment(nativeFragment, R.id.pan_native_frame);
        }
        // Runs even when the order was rejected above, in which case mPayOrder is null here.
        PayReporter.reportOpen(this, mPayOrder);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(orderId)) {
            // The task is looked up again by id, released, and then removed from the manager's
            // taskMap while holding the manager instance as the lock.
            PayTask task = PayManager.getTask(orderId);
            if (task != null) {
                task.release();
                PayManager payManager = PayManager.getInstance();
                synchronized (payManager) {
                    payManager.taskMap.remove(orderId);
                }
            }
        }
        // Clearing the maps under the PayCache class lock drops the bank, option and channel data
        // loaded for this payment, so a later NetBankingActivity finds netBankingMap empty.
        synchronized (PayCache.class) {
            PayCache.topBankMap.clear();
            PayCache.payOptionMap.clear();
            PayCache.netBankingMap.clear();
            PayCache.channelMap.clear();
        }
    }

    @Override
    public void finish() {
        // super.finish only marks the activity as finishing, so the close report and debug log
        // below still run. The close report is sent only while the native fragment is visible.
        super.finish();
        if (nativeFragment != null && nativeFragment.isVisible()) {
            // check native pay page close report
            PayReporter.reportClose(this, mPayOrder);
        }
        if (Logger.isDebug()) {
            // When debug logging is on, the caller's stack is logged to show what closed the page.
            final String logStack = Log.getStackTraceString(new Throwable());
            Logger.info(nativePayLogger, "finish activity:" + logStack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a canceled result of these requests is ignored
        if (requestCode == 10001
                || requestCode == 10002
                || requestCode == 10003
                || requestCode == 10004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }

        // pass the result to the payTask
        if (requestCode == 10001
                || requestCode == 10002
                || requestCode == 10003
                || requestCode == 10004
                || requestCode == PayRequestCodes.PAY_NATIVE) {
            // Each result that gets this far reaches the task with PayRequestCodes.PAY_NATIVE as
            // its code, whatever the incoming code was; for example, a RESULT_OK for 10002 is
            // passed on as PAY_NATIVE. Other codes are dropped, and nothing happens if no task is
            // found.
            PayTask payTask = PayManager.getTask(orderId);
            if (payTask != null) {
                payTask.handleResult(PayRequestCodes.PAY_NATIVE, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", orderId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the order id survives recreation; getString returns null if the key was never
        // stored.
        orderId = savedInstanceState.getString("orderId");
    }

    @Override
    public void onBackPressed() {
        // A configured BackHandler takes over back only while the native fragment is visible; on
        // the result page, back works as usual.
        BackHandler handler = PayConfig.config.backHandler;
        if (handler != null && nativeFragment != null && nativeFragment.isVisible()) {
            handler.handle(PayNativeActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onPaySuccess(String orderId) {
        Logger.info(nativePayLogger, "PayStatus onPaySuccess: " + orderId + ", " + PayNativeActivity.this);
        // Each callback follows the same pattern: show the result fragment with a status, then set
        // the activity result.
        updateStatus(PayResultFragment.PayStatus.SUCCESSFUL);
        setSuccessResult(orderId);
    }

    @Override
    public void onPayError(String orderId, PayError error) {
        Logger.error(nativePayLogger, "PayStatus onPayError: " + orderId + ", " + error.getMsg() + ", " + PayNativeActivity.this);
        // An error shows FAILED_ERROR1. An error with code 8 also opens a loading dialog with its
        // message, and in debug mode the current stack is logged.
        updateStatus(PayResultFragment.PayStatus.FAILED_ERROR1);
        // set failed result
        setFailedResult(orderId, error);
        if (error.getCode() == 8) {
            showLoadingDialog(error.getMsg());
        }
        if (PayManager.getInstance().isDebug()) {
            final String logStack = Log.getStackTraceString(new Throwable());
            Logger.error(nativePayLogger, logStack);
        }
    }

    @Override
    public void onTranPending(String orderId, String message) {
        Logger.info(nativePayLogger, "PayStatus onTranPending: " + orderId + ", " + message + ", " + PayNativeActivity.this);
        // A pending transaction shows FAILED_ERROR2 and is reported through setErrorResult, while
        // a user cancel maps to PENDING.
        updateStatus(PayResultFragment.PayStatus.FAILED_ERROR2);
        // pay error
        setErrorResult(orderId, message);
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Logger.info(nativePayLogger, "PayStatus onBackPressedCancel: " + orderId + ", " + PayNativeActivity.this);
        // cancel by user: the payment may still come through, so it is pending
        updateStatus(PayResultFragment.PayStatus.PENDING);
        setPendingResult(orderId);
    }

    /**
     * Creates the result fragment on first use with the current order id. It titles the page with
     * the name from PayManager's task info for the order, stores the status, redraws the
     * fragment's current view and puts the fragment in the frame. Later calls reuse the same
     * fragment and only change its status. If getTaskInfo returns null, the getName call throws
     * NullPointerException.
     */
    public final void updateStatus(PayResultFragment.PayStatus status) {
        if (resultFragment == null) {
            resultFragment = new PayResultFragment();
            resultFragment.orderId = orderId;
        }
        // set pay type and title
        String payType = PayManager.getInstance().getTaskInfo(orderId).getName();
        String title = getString(R.string.pay_complete_title, payType);
        // When topTitle is null, only the fragment changes.
        if (topTitle != null) {
            topTitle.setText(title);
        }
        resultFragment.status = status;
        // refresh
        resultFragment.showResult(resultFragment.getView());
        replaceFragment(resultFragment, R.id.pan_native_frame);
    }

}
