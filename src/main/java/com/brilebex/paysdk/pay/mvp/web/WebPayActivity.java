/*
 * Runs a web payment for one order: it builds an AgentWeb WebView without loading a URL, registers
 * a PayTask with PayManager and has PayWebHandler start the payment on that WebView. The activity
 * is the task's PayCallback, so success, error, pending and back-cancel come back as calls that
 * set a result through the base class and mostly finish the screen. startedPaying, kept in the
 * saved instance state, stops a recreated instance from starting a second payment; that instance
 * finishes instead. The web client reports HTTP and SSL errors and the first navigation with
 * extras from payHandler, and forwards page-finished events to it. onDestroy releases the task
 * registered under orderId.
 */
package com.brilebex.paysdk.pay.mvp.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.PayCallback;
import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PayContext;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.pay.impl.pay.web.PayWebHandler;
import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.Logger;

public class WebPayActivity extends AbstractBasePayActivity implements PayCallback {

    public static final Logger.LogTag LOG = new Logger.LogTag("WebPayActivity");

    public PayOrder payOrder;
    /**
     * Set to true once startPay has been called; saved and restored with the instance state so
     * recreation does not pay twice.
     */
    public boolean startedPaying;
    public String orderId;
    /**
     * -1 when the Intent has no "requestCode"; handed to PayManager.register with the task.
     */
    public int requestCode;

    /**
     * Built with ready(), not go(url), so no page loads here; get() yields the AgentWeb used for
     * the lifecycle calls.
     */
    public AgentWeb.PreAgentWeb agentWeb;

    /**
     * Only assigned on the start-pay path in onCreate, so it stays null when the activity finishes
     * without starting a payment.
     */
    public PayWebHandler payHandler;

    public class PayActivityWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(url)) {
                Logger.debug(LOG, "onPageFinished url: " + url);
            }
            // The null check covers page events that arrive when no payment was started.
            if (payHandler != null) payHandler.onPageFinished(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!TextUtils.isEmpty(url)) {
                Logger.debug(LOG, "onPageStarted url: " + url);
            }
        }

        /**
         * 上报 HTTP 错误
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request != null && request.getUrl() != null && request.getUrl().getPath() != null
                    && !TextUtils.isEmpty(request.getUrl().getPath()) && errorResponse != null) {
                Logger.debug(LOG, "onReceivedHttpError: " + request.getUrl() + " error: " + errorResponse.getStatusCode());

                // 不上报 favicon.ico 的错误
                if (!request.getUrl().getPath().endsWith("favicon.ico")) {
                    // The same handler supplies the report extras and is passed along itself, so
                    // reports carry its context.
                    PayReporter.reportError(WebPayActivity.this,
                            payOrder,
                            String.valueOf(errorResponse.getStatusCode()),
                            errorResponse.toString(),
                            PayReporter.ReportHelper.extrasOf(payHandler),
                            payHandler);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            if (error != null) {
                Logger.debug(LOG, "onReceived Ssl Error: " + error.toString());

                PayReporter.reportError(WebPayActivity.this,
                        payOrder,
                        String.valueOf(error.getPrimaryError()),
                        error.toString(),
                        PayReporter.ReportHelper.extrasOf(payHandler),
                        payHandler);
            }
        }

        /**
         * Give the host application a chance to take control when a URL is about
         * to be loaded in the current WebView.
         *
         * @param view    The WebView that is initiating the callback.
         * @param request The url to be loaded.
         * @return True if the host application wants to leave the current WebView
         * and handle loading the URL itself, otherwise return false.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null) {
                Logger.debug(LOG, "override 2 url: " + request.getUrl().toString());

                // firstLaunch is the outer activity's field, declared after this class; it is
                // cleared once, so the launch event is reported once per instance.
                if (firstLaunch) {
                    firstLaunch = false;
                    PayReporter.reportEvent(WebPayActivity.this, payOrder, "pay_web_launch_suc", PayReporter.ReportHelper.extrasOf(payHandler), payHandler);
                }
            }

            // 交由 WebView 自行加载
            return false;
        }
    }

    // 记录是否首次加载，启动成功只上报一次
    public boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set by this screen, so Back returns it (pending when none is set yet).
        resultSet = true;
        Intent intent = getIntent();
        // With a null Intent no order is read, orderId stays empty, and the check further down
        // finishes the activity.
        if (intent != null) {
            payOrder = intent.getParcelableExtra("payOrder");
            // A missing order or empty order id finishes the activity, but onCreate keeps running,
            // so the WebView is still built, but no pay task is started.
            if (payOrder == null || TextUtils.isEmpty(payOrder.getmOrderId())) {
                Logger.error(LOG, "PayOrder and orderId can not null");

                finish();
            } else {
                orderId = payOrder.getmOrderId();
                // requestCode is only read for a valid order.
                requestCode = intent.getIntExtra("requestCode", -1);
                // startedPaying is read here rather than waiting for onRestoreInstanceState, which
                // Android calls after onCreate, too late for the start check below.
                if (savedInstanceState != null) {
                    startedPaying = savedInstanceState.getBoolean("isStartPaying");
                }
            }
        }
        FrameLayout frameLayout = findViewById(R.id.fl);
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new PayActivityWebClient())
                .createAgentWeb()
                .ready();
        Logger.info(LOG, "isStartPaying:" + startedPaying);

        // Example: a fresh launch with order id "A1" has startedPaying false, so it registers,
        // starts paying and sets it true; if the activity is recreated, the saved true sends it to
        // finish instead.
        if (!startedPaying && !TextUtils.isEmpty(orderId)) {
            PayContext pctx = new PayContext();
            pctx.callback = this;
            PayTask task = new PayTask(this, pctx);
            task.setPayOrder(payOrder);
            PayManager pm = PayManager.getInstance();
            // The task is keyed by orderId, which is how onDestroy finds it again through
            // PayManager.getTask.
            pm.register(orderId, task, payOrder, requestCode);

            // The handler wraps the WebView built above, so it must be created after agentWeb.
            payHandler = new PayWebHandler(agentWeb);
            payHandler.startPay(orderId);

            startedPaying = true;
        } else {
            // A recreated instance, or one with no order id, finishes right away instead of resuming
            // the flow.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // agentWeb is built in onCreate on every path, including the one that finishes early, so
        // it is set here.
        this.agentWeb.get().getWebLifeCycle().onDestroy();
        super.onDestroy();
        // An instance that had no order id releases nothing; a recreated instance reads the same
        // orderId from the Intent and so releases the task registered under it, if PayManager
        // still holds one.
        if (!TextUtils.isEmpty(orderId)) {
            PayTask task = PayManager.getTask(orderId);
            if (task != null) {
                task.release();
            }
        }
    }

    @Override
    public void onPause() {
        this.agentWeb.get().getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.agentWeb.get().getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_act_web;
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Logger.info(LOG, "PayStatus onBackPressedCancel: " + orderId + ", " + this);

        // Back during the payment returns a pending result, not a failure.
        setPendingResult(orderId);

        finish();
    }

    @Override
    public void onPayError(String orderId, PayError error) {
        Logger.error(LOG, "PayStatus onPayError: " + orderId + ", " + error.getMsg() + ", " + this);

        setFailedResult(orderId, error);

        // In debug mode the stack of the call into this callback is logged to show where the error
        // came from.
        if (PayManager.getInstance().isDebug()) {
            Logger.error(LOG, Log.getStackTraceString(new Throwable()));
        }

        // 错误码 8 时展示错误信息，不关闭页面
        if (error.getCode() == 8) {
            // The failed result is already set above, so if the user leaves later the caller still
            // gets the error; the message is shown in the loading dialog.
            showLoadingDialog(error.getMsg());
        } else {
            finish();
        }
    }

    @Override
    public void onPaySuccess(String orderId) {
        Logger.info(LOG, "PayStatus onPaySuccess: " + orderId + ", " + this);

        setSuccessResult(orderId);

        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info(LOG, "onRestoreInstanceState");

        // Runs only when there is saved state, and after onCreate, so it refreshes the fields but
        // does not affect the start check in onCreate.
        orderId = savedInstanceState.getString("orderId");
        startedPaying = savedInstanceState.getBoolean("isStartPaying");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(LOG, "onSaveInstanceState");

        outState.putString("orderId", orderId);
        // Stored under "isStartPaying", the key that onCreate and onRestoreInstanceState read
        // back.
        outState.putBoolean("isStartPaying", startedPaying);
    }

    @Override
    public void onTranPending(String orderId, String msg) {
        Logger.info(LOG, "PayStatus onTranPending: " + orderId + ", " + msg + ", " + this);

        // The pending message goes back through setErrorResult, so the caller receives it as an
        // error result with msg.
        setErrorResult(orderId, msg);

        finish();
    }

    @Override
    public String getOrderId() {
        // Returns null when the activity finished without a valid order.
        return orderId;
    }

    /**
     * 启动 H5 支付页面
     *
     * @param activity    ：启动页面的Activity
     * @param requestCode ：请求code
     */
    public static void launch(Activity activity, PayOrder payOrder, int requestCode) {
        // No URL is passed, unlike WebActivity.launch; the page is driven by PayWebHandler once
        // the payment starts.
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("payOrder", payOrder);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
