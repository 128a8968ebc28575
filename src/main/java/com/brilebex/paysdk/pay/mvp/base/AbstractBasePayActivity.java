/*
 * Base screen for the payment flow: it sets the layout chosen by the subclass, marks the window
 * secure, binds the title and back button, and manages an inline loading view and a one-time
 * loading dialog. Each set…Result method calls setResult and also stores the intent and code. That
 * lets onBackPressed apply them again before the activity finishes, or fall back to a pending
 * result for the subclass's order id. A result coming back for PAY_REQUEST_CODE is passed straight
 * on to this activity's caller while resultSet is false.
 */
package com.brilebex.paysdk.pay.mvp.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.base.BaseFragmentActivity;
import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.widget.dialog.LoadingDialog;
import com.brilebex.paysdk.util.Logger;

/**
 * activity基类.
 */
public abstract class AbstractBasePayActivity extends BaseFragmentActivity {

    public final Logger.LogTag logger = new Logger.LogTag("AbstractBasePay");
    /**
     * Gates onActivityResult and onBackPressed: while false, results from PAY_REQUEST_CODE are
     * forwarded; when true, back applies the stored result again.
     */
    public boolean resultSet = false;
    /**
     * Code stored by the last set…Result call; it stays RESULT_CANCELED until one is called.
     */
    public int resultCode = RESULT_CANCELED;
    /**
     * Intent stored by the last set…Result call; null makes onBackPressed fall back to a pending
     * result built from getOrderId.
     */
    @Nullable
    public Intent resultIntent;
    public LoadingDialog loadingDialog = null;
    /**
     * True only between a showLoading and a hideLoading that found the view; onStop reads it to
     * decide whether to hide.
     */
    public boolean loadingVisible;

    /**
     * Looked up in onCreate after setContentView; null when the layout lacks loading_view_layout,
     * and then hideLoading does nothing.
     */
    @Nullable
    public View loadingView;

    public TextView topTitle;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only while resultSet is false; results for any other request code are ignored
        // here.
        if (!resultSet) {
            if (requestCode == PayRequestCodes.PAY_REQUEST_CODE) {
                if (Logger.isDebug()) {
                    Logger.debug(logger, "ReqCode : " + PayRequestCodes.PAY_REQUEST_CODE);
                    Logger.debug(logger, "API Response : ");
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                // Bundle.getString returns null for values that are not Strings,
                                // so only String extras are logged.
                                Object value = bundle.getString(key);
                                if (value != null) {
                                    Logger.debug(logger, "onActivityResult:" + key + " : " + bundle.getString(key));
                                }
                            }
                        }
                    }
                }
                // Passes the child's data through unchanged under RESULT_OK, whatever code the
                // child returned, then closes this screen.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 返回的结果已经设置了
        if (resultSet) {
            // Calling setResult again here makes the stored intent and code the ones delivered
            // when super.onBackPressed finishes the activity.
            if (resultIntent != null) {
                setResult(resultCode, resultIntent);
            } else {
                // With no stored intent, a non-null order id yields a pending result (10002). A
                // null id leaves the earlier result in place, by default RESULT_CANCELED.
                if (getOrderId() != null) {
                    setPendingResult(getOrderId());
                }
            }
        }
        // 可能修改了返回结果，需要调用父类
        super.onBackPressed();
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while payment data is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        Logger.info(logger, "onCreate : " + this);
        // The loading-view lookup and bindViews must follow setContentView, or findViewById
        // returns null.
        setContentView(getLayoutId());
        loadingView = findViewById(R.id.loading_view_layout);
        bindViews();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Logger.info(logger, "onDestroy :" + this);
    }

    @Override
    public void onPause () {
        super.onPause();
        Logger.info(logger, "onPause : " + this);
    }

    @Override
    public void onResume () {
        super.onResume();
        Logger.info(logger, "onResume : " + this);
        // Views are bound again on every resume, so the title field and back listener come from
        // the current layout.
        bindViews();
    }

    @Override
    public void onStart () {
        super.onStart();
        Logger.info(logger, "onStart : " + this);
    }

    @Override
    public void onStop () {
        super.onStop();
        Logger.info(logger, "onStop : " + this);
        // Hides the inline loading view when the screen stops, so it is not still visible when the
        // user returns.
        if (loadingVisible) {
            hideLoading();
        }
    }

    /**
     * Layout set in onCreate; top_title, back_ic and loading_view_layout are each optional in it.
     */
    public abstract int getLayoutId();

    /**
     * Read by onBackPressed to build a pending result; returning null skips that fallback.
     */
    public abstract String getOrderId();


    public void setSuccessResult (String orderId) {
        // 设置成功结果
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        // 10005 marks success; the same code and intent are kept in the fields for onBackPressed.
        setResult(10005, intent);

        this.resultIntent = intent;
        this.resultCode = 10005;
    }

    /**
     * 设置 额外其他错误返回结果.
     *
     * @param orderId 订单号
     * @param errMsg  错误描述
     */
    public void setErrorResult (String orderId, String errMsg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("errMsg", errMsg);
        intent.putExtras(bundle);
        // 10004 carries errMsg but, unlike setFailedResult, no errCode.
        setResult(10004, intent);

        resultIntent = intent;
        resultCode = 10004;
    }

    /**
     * 设置  错误返回结果.
     *
     * @param orderId 订单号
     * @param error   错误信息
     */
    public void setFailedResult (String orderId, PayError error) {
        // 设置错误结果
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("orderId", orderId);
        // error must be non-null; its code and message go into errCode and errMsg under result
        // code 10001.
        bundle.putInt("errCode", error.getCode());
        bundle.putString("errMsg", error.getMsg());

        intent.putExtras(bundle);
        setResult(10001, intent);

        this.resultIntent = intent;
        this.resultCode = 10001;
    }

    /**
     * 设置 pending 返回结果.
     *
     * @param orderId 订单号
     */
    public void setPendingResult(String orderId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        // 10002 marks a pending result; onBackPressed also uses it as its fallback.
        setResult(10002, intent);

        this.resultIntent = intent;
        this.resultCode = 10002;
    }


    /**
     * 隐藏loading.
     */
    public void hideLoading () {
        Logger.info(logger, "hideLoading");
        // With no view, loadingVisible is left as it was.
        if (loadingView == null) {
            return;
        }
        loadingVisible = false;
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示loading.
     */
    public void showLoading () {
        Logger.info(logger, "showLoading");

        if (loadingView == null) {
            // Looks the view up again when onCreate did not find it.
            loadingView = findViewById(R.id.loading_view_layout);
        }

        if (loadingView == null) {
            return;
        }

        loadingVisible = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示loading.
     */
    public void showLoadingDialog(String descrip) {

        // Only the first call builds and shows a dialog. Later calls do nothing, even with a
        // different description, because loadingDialog stays set.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.message = descrip;
            TextView messageView = loadingDialog.messageView;
            if (messageView != null) {
                messageView.setText(descrip);
            }
            Dialog dialog = loadingDialog.dialog;
            if (dialog != null) {
                // Dismissing the dialog runs onBackPressed, so closing it leaves the screen with
                // whatever result is stored.
                dialog.setOnDismissListener(this::onLoadingDismissed);
            }
            // 只在可以显示且尚未显示时弹出
            if (loadingDialog.canShow()) {
                Dialog shownDialog = loadingDialog.dialog;
                if (shownDialog != null && !shownDialog.isShowing()) {
                    loadingDialog.dialog.show();
                }
            }
        }
    }

    private void onLoadingDismissed(DialogInterface dialogInterface) {
        onBackPressed();
    }

    /**
     * 设置 title.
     */
    public void showTitleRes (int resId) {
        // No-op when the layout has no top_title.
        if (topTitle == null) {
            return;
        }

        topTitle.setText(resId);
    }

    /**
     * 初始化 views.
     */
    public final void bindViews () {
        // init views
        topTitle = (TextView) findViewById(R.id.top_title);
        // back_ic must be an AppCompatImageButton when present; if it is missing, no listener is
        // set.
        ImageButton backButton = (AppCompatImageButton) findViewById(R.id.back_ic);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
    }

    /**
     * 点击返回
     */
    private void onBackClick (View v) {
        // The on-screen back button takes the same onBackPressed path as the system back key, so
        // the result is set the same way.
        onBackPressed();
    }
}
