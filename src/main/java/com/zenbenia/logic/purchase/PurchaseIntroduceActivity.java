/*
 * Shows a subscription offer screen that logs analytics at each step. For a non-subscriber it
 * offers a plan pager and a purchase button; a subscriber sees their expiry date instead. Callers
 * open it through Launcher, which stores an entry-point label in the intent, and many tracked
 * events carry that label together with the SKU in currentSKU. initViews wires the buttons,
 * observes the shared purchase result and picks the subscriber or non-subscriber layout; only the
 * non-subscriber path calls initSku. initSku builds the pager, keeps currentSKU in step with the
 * selected page, and fills the trial texts from an experiment flag and the user's bucket.
 */
package com.zenbenia.logic.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.core.base.util.ext.ClickExtKt;
import app.event.EventTracker;
import base.lib.core.data.config.Experiment;
import core.kit.base.common.ext.ToastUtil;
import core.sdk.vpn.billing.BillingManager;
import core.sdk.vpn.billing.CongratsDialog;
import core.sdk.vpn.billing.PayPlan;
import core.sdk.vpn.billing.PurchaseState;
import core.vpn.logic.util.bucket.UserBucket;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.R;
import com.zenbenia.logic.main.adapter.VpnPagerAdapter;
import com.free.vpn.library.base.BaseActivity;

import java.util.Locale;

/**
 * 内购页面
 */
public final class PurchaseIntroduceActivity extends BaseActivity {

    /**
     * Hands the layout resource to the base class constructor.
     */
    public PurchaseIntroduceActivity() {
        super(R.layout.activity_intro_pay_richer_text);
    }

    /**
     * Static holder standing in for a companion object; both static start overloads go through it.
     */
    public static final Launcher Companion = new Launcher(null);

    public static final class Launcher {

        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Default-argument bridge: bit 2 of the mask means the caller left out from, which then
         * becomes "try_pm_server". For example, start(activity) passes mask 2 and a null string,
         * so from ends up as "try_pm_server".
         */
        public static void start$default(Launcher launcher, Activity activity, String str, int i, Object obj) {
            if ((i & 2) != 0) {
                str = "try_pm_server";
            }
            launcher.start(activity, str);
        }

        /**
         * Rejects null for either argument, then stores the label under FROM_TAG, where the lazy
         * from property of the new activity reads it back.
         */
        public final void start(Activity activity, String str) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(str, "from");
            Intent intent = new Intent(activity, PurchaseIntroduceActivity.class);
            intent.putExtra(FROM_TAG, str);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the screen with the default from label "try_pm_server".
     */
    public static void start(Activity activity) {
        Launcher.start$default(Companion, activity, null, 2, null);
    }

    public static void start(Activity activity, String from) {
        Companion.start(activity, from);
    }

    /**
     * Starts at the yearly SKU, which matches page 1 that initSku selects before it attaches its
     * page listener; the page listener overwrites this field and the purchase click reads it.
     */
    private String currentSKU = PayPlan.INSTANCE.getYearlySku();

    private static final String FROM_TAG = "from";

    /**
     * Read on first access and then cached; a missing extra yields "unknown", so event parameters
     * never carry null.
     */
    private final Lazy from = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            String stringExtra = PurchaseIntroduceActivity.this.getIntent().getStringExtra(FROM_TAG);
            return stringExtra == null ? "unknown" : stringExtra;
        }
    });

    /**
     * Returns the raw SKU id, which events send as their plan parameter.
     */
    private String getPlanString() {
        return this.currentSKU;
    }

    private String getFrom() {
        return (String) this.from.getValue();
    }

    /**
     * Latch for the pull-up event: it is cleared when the event is logged and set again when the
     * scroll view returns to the top, giving one event per trip away from the top.
     */
    private boolean canReportPull = true;

    /**
     * Fixed from the default locale when the activity object is created; initSku uses it to put
     * feature icons in the right-hand slot for right-to-left locales.
     */
    private final boolean isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window already has the translucent status flag when the
        // base class runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        EventTracker.INSTANCE.logEvent("pm_page_show", TuplesKt.to("style", "1"), TuplesKt.to("from", getFrom()));
        TextView subscribeBtn = findViewById(R.id.subscribeBtn);
        Intrinsics.checkNotNullExpressionValue(subscribeBtn, "subscribeBtn");
        // Logs the click with the current plan, then asks BillingManager to launch a purchase of
        // currentSKU; whatever page is selected at the moment of the click decides the SKU.
        ClickExtKt.click(subscribeBtn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                EventTracker.INSTANCE.logEvent("pm_free_trial_click", TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()), TuplesKt.to(
                        "plan", PurchaseIntroduceActivity.this.getPlanString()));
                BillingManager payManager = BillingManager.INSTANCE;
                PurchaseIntroduceActivity purchaseIntroduceActivity = PurchaseIntroduceActivity.this;
                // launchPurchase returns a boolean that gates the checkout event below. The
                // callback gets a message and an error code; it toasts the message and logs
                // gp_pay_fail with the code as a string.
                if (payManager.launchPurchase(purchaseIntroduceActivity, purchaseIntroduceActivity.currentSKU, PurchaseIntroduceActivity.this.getFrom(), new Function2<String, Integer, Unit>() {
                    @Override
                    public Unit invoke(String msg, Integer errorCode) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        ToastUtil.show(PurchaseIntroduceActivity.this, msg);
                        EventTracker.INSTANCE.logEvent("gp_pay_fail", TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()), TuplesKt.to(
                                "plan", PurchaseIntroduceActivity.this.getPlanString()), TuplesKt.to("error_code", String.valueOf(errorCode.intValue())));
                        return Unit.INSTANCE;
                    }
                })) {
                    // Logged only when launchPurchase returned true.
                    EventTracker.INSTANCE.logEvent("gp_co_page_show", TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()), TuplesKt.to(
                            "plan", PurchaseIntroduceActivity.this.getPlanString()));
                }
                return Unit.INSTANCE;
            }
        });
        // Only non-subscribers observe the shared purchase result, registered with this activity
        // as lifecycle owner.
        if (!BillingManager.INSTANCE.isVip()) {
            PurchaseState.INSTANCE.purchaseResult().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean bool) {
                    PurchaseIntroduceActivity purchaseIntroduceActivity = PurchaseIntroduceActivity.this;
                    Intrinsics.checkNotNullExpressionValue(bool, "it");
                    // Only a true result acts; false values are ignored.
                    if (bool.booleanValue()) {
                        // Records the purchase time before the congratulation dialog appears.
                        BillingManager.INSTANCE.setLastPayTime(System.currentTimeMillis());
                        EventTracker.INSTANCE.logEvent("gp_pay_suc", TuplesKt.to("from", purchaseIntroduceActivity.getFrom()), TuplesKt.to(
                                "plan", purchaseIntroduceActivity.getPlanString()));
                        new CongratsDialog(purchaseIntroduceActivity, 1, false, new Function1<Integer, Unit>() {
                            @Override
                            public Unit invoke(Integer i) {
                                // -1 is Activity.RESULT_OK, so a caller that started this screen
                                // for a result sees success. The event is still logged after
                                // finish(), because finish only asks for the activity to close.
                                PurchaseIntroduceActivity.this.setResult(-1);
                                PurchaseIntroduceActivity.this.finish();
                                EventTracker.INSTANCE.logEvent("pm_congrat_ok_click", TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()), TuplesKt.to(
                                        "plan", PurchaseIntroduceActivity.this.getPlanString()));
                                return Unit.INSTANCE;
                            }
                        }).show();
                        // Logged right after show(), so it comes before any OK-click event from
                        // the dialog.
                        EventTracker.INSTANCE.logEvent("pm_congrat_window_show", TuplesKt.to("from", purchaseIntroduceActivity.getFrom()), TuplesKt.to(
                                "plan", purchaseIntroduceActivity.getPlanString()));
                    }
                }
            });
        }

        ImageView closeBtn = findViewById(R.id.closeBtn);
        Intrinsics.checkNotNullExpressionValue(closeBtn, "closeBtn");
        // Logs and finishes without setting a result.
        ClickExtKt.click(closeBtn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                EventTracker.INSTANCE.logEvent("pm_close_click");
                PurchaseIntroduceActivity.this.finish();
                return Unit.INSTANCE;
            }
        });

        // Subscribers get the unlock panel with their expiry date, and the trial text, subscribe
        // button and extra info are hidden; the else branch flips each of these views.
        if (BillingManager.INSTANCE.isVip()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.unlockLayout);
            Intrinsics.checkNotNullExpressionValue(linearLayout, "unlockLayout");
            linearLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.expiresTimeTv);
            Intrinsics.checkNotNullExpressionValue(textView, "expiresTimeTv");
            textView.setText(getString(R.string.proweeks_expire_date, BillingManager.INSTANCE.getExpireTime()));
            TextView textView2 = (TextView) findViewById(R.id.freeTrialDaysTv);
            Intrinsics.checkNotNullExpressionValue(textView2, "freeTrialDaysTv");
            textView2.setVisibility(View.GONE);
            TextView textView3 = (TextView) findViewById(R.id.subscribeBtn);
            Intrinsics.checkNotNullExpressionValue(textView3, "subscribeBtn");
            textView3.setVisibility(View.GONE);
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.extraInfoLayout);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "extraInfoLayout");
            constraintLayout.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.unlockLayout);
            Intrinsics.checkNotNullExpressionValue(linearLayout2, "unlockLayout");
            linearLayout2.setVisibility(View.GONE);
            TextView textView4 = (TextView) findViewById(R.id.freeTrialDaysTv);
            Intrinsics.checkNotNullExpressionValue(textView4, "freeTrialDaysTv");
            textView4.setVisibility(View.VISIBLE);
            TextView textView5 = (TextView) findViewById(R.id.subscribeBtn);
            Intrinsics.checkNotNullExpressionValue(textView5, "subscribeBtn");
            textView5.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.extraInfoLayout);
            Intrinsics.checkNotNullExpressionValue(constraintLayout2, "extraInfoLayout");
            constraintLayout2.setVisibility(View.VISIBLE);

            // Only non-subscribers get the plan pager and the trial texts.
            initSku();
        }

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.rootView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override public void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
                // i2 is the new vertical scroll offset. Example: scrolling to 600 logs
                // pm_page_pull_up and clears the latch, and scrolling on to 900 logs nothing; only
                // a return to exactly 0 re-arms it.
                if (PurchaseIntroduceActivity.this.canReportPull && i2 > 500) {
                    PurchaseIntroduceActivity.this.canReportPull = false;
                    EventTracker.INSTANCE.logEvent("pm_page_pull_up", TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()), TuplesKt.to(
                            "plan", PurchaseIntroduceActivity.this.getPlanString()));
                }
                if (i2 == 0) {
                    PurchaseIntroduceActivity.this.canReportPull = true;
                }
            }
        });
    }

    /**
     * Sets up the plan pager and the trial wording; initViews calls it only for non-subscribers.
     */
    private void initSku() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        // The adapter comes from the lazy property, so this first call creates it.
        viewPager.setAdapter(getFragmentPagerAdapter());
        ViewPager viewPager2 = findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager2, "viewPager");
        // A limit of 3 covers all three pages, so swiping does not tear down any of the fragments.
        viewPager2.setOffscreenPageLimit(3);
        ViewPager viewPager3 = findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager3, "viewPager");
        // Selected before the listener below is attached, so this initial selection logs no
        // pm_prize_click and currentSKU keeps its yearly default.
        viewPager3.setCurrentItem(1);
        ((ViewPager) findViewById(R.id.viewPager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position picks the SKU: 0 is monthly, 1 yearly, 2 half-year. Any other
                // position leaves currentSKU as it was.
                if (position == 0) {
                    PurchaseIntroduceActivity.this.currentSKU = PayPlan.INSTANCE.getMonthlySku();
                    EventTracker.INSTANCE.logEvent("pm_prize_click", TuplesKt.to("plan", "monthly"), TuplesKt.to(
                            "from", PurchaseIntroduceActivity.this.getFrom()));
                } else if (position == 1) {
                    PurchaseIntroduceActivity.this.currentSKU = PayPlan.INSTANCE.getYearlySku();
                    EventTracker.INSTANCE.logEvent("pm_prize_click", TuplesKt.to("plan", "yearly"), TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()));
                } else if (position == 2) {
                    PurchaseIntroduceActivity.this.currentSKU = PayPlan.INSTANCE.getHalfYearSku();
                    EventTracker.INSTANCE.logEvent("pm_prize_click", TuplesKt.to("plan", "halfyear"), TuplesKt.to("from", PurchaseIntroduceActivity.this.getFrom()));
                }
            }
        });

        // Stays empty when there is no trial notice to prepend, that is when the experiment is off
        // or the bucket is in the no-trial range.
        String bulletPoint = "";
        if (Experiment.TRIAL.isEnabled()) {
            // 按分桶决定试用：0-33 无试用，34-66 试用3天，其余试用7天
            int bucket = UserBucket.INSTANCE.getBucket();
            boolean z = false;
            // A negative bucket fails both range checks and falls through to the seven-day branch.
            // Example: bucket 50 takes the three-day branch, while bucket 80 or -1 gets seven
            // days.
            if (bucket >= 0 && 33 >= bucket) {
                z = true;
            }
            if (z) {
                // No-trial bucket: hides the trial-days label and relabels the subscribe button;
                // bulletPoint stays empty.
                TextView textView = (TextView) findViewById(R.id.freeTrialDaysTv);
                Intrinsics.checkNotNullExpressionValue(textView, "freeTrialDaysTv");
                textView.setVisibility(View.GONE);
                TextView textView2 = (TextView) findViewById(R.id.subscribeBtn);
                Intrinsics.checkNotNullExpressionValue(textView2, "subscribeBtn");
                textView2.setText(getString(R.string.pm_start_month));
            } else {
                boolean z2 = false;
                if (34 <= bucket && 66 >= bucket) {
                    z2 = true;
                }
                if (z2) {
                    // This charge notice is put in front of the payment tips at the end of the
                    // method.
                    bulletPoint = getString(R.string.will_be_charged_x_free_day, "3");
                    Intrinsics.checkNotNullExpressionValue(bulletPoint, "getString(R.string.will_\u2026_charged_x_free_day, \"3\")");
                    TextView textView3 = (TextView) findViewById(R.id.freeTrialDaysTv);
                    Intrinsics.checkNotNullExpressionValue(textView3, "freeTrialDaysTv");
                    textView3.setText(getString(R.string.start_x_free_days, "3"));
                } else {
                    bulletPoint = getString(R.string.will_be_charged_x_free_day, "7");
                    Intrinsics.checkNotNullExpressionValue(bulletPoint, "getString(R.string.will_\u2026_charged_x_free_day, \"7\")");
                    TextView textView4 = (TextView) findViewById(R.id.freeTrialDaysTv);
                    Intrinsics.checkNotNullExpressionValue(textView4, "freeTrialDaysTv");
                    textView4.setText(getString(R.string.start_x_free_days, "7"));
                }
            }
        } else {
            // With the experiment off, the trial label always says 3 days and the three feature
            // rows get their texts and icons.
            TextView textView5 = (TextView) findViewById(R.id.freeTrialDaysTv);
            Intrinsics.checkNotNullExpressionValue(textView5, "freeTrialDaysTv");
            textView5.setText(getString(R.string.start_x_free_days, "3"));
            TextView textView6 = (TextView) findViewById(R.id.cyberSecurityTv);
            Intrinsics.checkNotNullExpressionValue(textView6, "cyberSecurityTv");
            textView6.setText(getString(R.string.pm_get_cyberprotect_tip));
            // setCompoundDrawables draws nothing for a drawable without bounds, hence setBounds to
            // its minimum size; a null drawable leaves the row without an icon. In right-to-left
            // locales the icon goes in the right slot, otherwise in the left.
            if (isRtl) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.cyberSecurityTv)).setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.cyberSecurityTv)).setCompoundDrawables(drawable, null, null, null);
            }
            // Same text-and-icon pattern as the row above, with its own string and drawable.
            TextView textView7 = (TextView) findViewById(R.id.privacyProtectionTv);
            Intrinsics.checkNotNullExpressionValue(textView7, "privacyProtectionTv");
            textView7.setText(getString(R.string.pm_get_private_tip));
            if (isRtl) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line1);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.privacyProtectionTv)).setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line1);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.privacyProtectionTv)).setCompoundDrawables(drawable, null, null, null);
            }
            // Third feature row, built the same way.
            TextView textView8 = (TextView) findViewById(R.id.boostSpeedTv);
            Intrinsics.checkNotNullExpressionValue(textView8, "boostSpeedTv");
            textView8.setText(getString(R.string.pm_get_fast_tip));
            if (isRtl) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line2);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.boostSpeedTv)).setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.iconuni_line2);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((TextView) findViewById(R.id.boostSpeedTv)).setCompoundDrawables(drawable, null, null, null);
            }
        }

        // The final tips text is bulletPoint followed by the generic payment tips; with an empty
        // bulletPoint only the tips show.
        TextView textView9 = (TextView) findViewById(R.id.tvFreeTrialTips);
        Intrinsics.checkNotNullExpressionValue(textView9, "tvFreeTrialTips");
        textView9.setText(bulletPoint + getString(R.string.start_free_trial_payment_tips_x));
    }

    /**
     * Built on first use and reused afterwards. It holds three detail fragments created with sku
     * types 1, 0 and 2 in page order.
     */
    private final Lazy fragmentPagerAdapter = LazyKt.lazy(new Function0<VpnPagerAdapter>() {
        @Override
        public VpnPagerAdapter invoke() {
            FragmentManager supportFragmentManager = PurchaseIntroduceActivity.this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            return new VpnPagerAdapter(supportFragmentManager, CollectionsKt.arrayListOf(new SkuDetailFragment[]{SkuDetailFragment.Companion.createWithSkuType(1), SkuDetailFragment.Companion.createWithSkuType(0), SkuDetailFragment.Companion.createWithSkuType(2)}), 1);
        }
    });

    /**
     * The first call here triggers the lazy creation above.
     */
    private VpnPagerAdapter getFragmentPagerAdapter() {
        return (VpnPagerAdapter) this.fragmentPagerAdapter.getValue();
    }
}
