/*
 * Shows a URL passed in the launching Intent inside an AgentWeb WebView and reports page failures
 * and the first navigation for a pay order. launch packs the URL, order and request code into an
 * Intent, and onCreate calls loadPage, which reads them back, wires the back button and builds the
 * AgentWeb with ActivityWebClient. The client logs page events, sends HTTP and SSL errors to
 * PayReporter and reports "pay_web_launch_suc" once, guarded by firstLaunch. The lifecycle
 * callbacks forward to AgentWeb, so agentWeb must be built in onCreate before they run. Leaving by
 * back sets result code 10002 with the order id.
 */
package com.brilebex.paysdk.pay.mvp.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.Logger;

public class WebActivity extends AppCompatActivity {

    public static final Logger.LogTag LOG = new Logger.LogTag("WebActivity");

    /**
     * Read from the Intent in loadPage and passed to every PayReporter call below.
     */
    public PayOrder payOrder;
    public String orderId;

    public AgentWeb agentWeb;

    // 记录是否首次加载，启动成功只上报一次
    public boolean firstLaunch = true;

    /**
     * Observes navigation only: every callback calls super first and then logs or reports, and URL
     * loading is never taken over.
     */
    public class ActivityWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(url)) {
                Logger.debug(LOG, "onPageFinished url: " + url);
            }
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
            // A request whose URL has a null or empty path, or a null response, is neither logged
            // nor reported.
            if (request != null && request.getUrl() != null && request.getUrl().getPath() != null
                    && !TextUtils.isEmpty(request.getUrl().getPath()) && errorResponse != null) {
                Logger.debug(LOG, "onReceivedHttpError: " + request.getUrl() + " error: " + errorResponse.getStatusCode());

                // 不上报 favicon.ico 的错误
                if (!request.getUrl().getPath().endsWith("favicon.ico")) {
                    // The HTTP status code becomes the error code and the response's string form
                    // the message; no extras are sent from this screen.
                    PayReporter.reportError(WebActivity.this, payOrder, String.valueOf(errorResponse.getStatusCode()), errorResponse.toString(), null, null);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            if (error != null) {
                Logger.debug(LOG, "onReceived Ssl Error: " + error.toString());

                // The SSL primary error number is sent as the error code.
                PayReporter.reportError(WebActivity.this, payOrder, String.valueOf(error.getPrimaryError()), error.toString(), null, null);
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

                // firstLaunch is only cleared here, so however many navigations follow, the launch
                // event is reported once per activity instance.
                if (firstLaunch) {
                    firstLaunch = false;
                    PayReporter.reportEvent(WebActivity.this, payOrder, "pay_web_launch_suc", null, null);
                }
            }

            // 交由 WebView 自行加载
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The order id goes back to the caller under "orderId" with result code 10002, whether
        // Back or the back button was used.
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        i.putExtras(bundle);
        setResult(10002, i);
        // setResult runs before super.onBackPressed because super finishes the activity, and the
        // result must be set before finishing to reach the caller.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        loadPage();
    }

    @Override
    public void onDestroy() {
        // agentWeb is assigned in loadPage during onCreate, so it is non-null by the time any of
        // these lifecycle calls run.
        this.agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * 启动 H5 页面
     *
     * @param activity： 启动页面的Activity
     * @param url：地址
     * @param requestCode：请求code
     */
    public static void launch(Activity activity, PayOrder payOrder, String url, int requestCode) {
        // The extra keys "web_url" and "payOrder" must match the ones loadPage reads back.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("payOrder", payOrder);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 加载页面数据
     */
    public final void loadPage() {
        // Precondition: the Intent must carry a "payOrder" extra, since the next line dereferences
        // it without a check.
        payOrder = getIntent().getParcelableExtra("payOrder");
        orderId = payOrder.getmOrderId();
        String url = getIntent().getStringExtra("web_url");
        AppCompatImageButton backBtn = findViewById(R.id.back_ic);
        // The check lets a layout without back_ic still load the page.
        if (backBtn != null) {
            backBtn.setOnClickListener(this::onBackClicked);
        }
        FrameLayout frameLayout = findViewById(R.id.fl);

        // The -1 values are MATCH_PARENT for width and height; go(url) starts loading the page
        // right after the WebView is built.
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new ActivityWebClient())
                .createAgentWeb()
                .go(url);
    }

    /**
     * Routes the on-screen button through onBackPressed so both exits return the same result.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

}
