package com.zenbenia.logic.main

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.zenbenia.feature.network.publish.config.AppNetConfig
import com.zenbenia.logic.R
import com.free.vpn.library.base.BaseActivity
import core.logging.library.android.util.DebugModeManager
import core.sdk.client.info.SdkInfo
import app.bunny.PublicParams
import app.host.ErrorReporter
import app.device.CrashReporter2
import app.device.DeveloperSettings
import app.device.DeviceActivator
import core.vpn.base.common.ui.ToastUtil
import core.vpn.service.ads.mediation.api.QosGuard
import core.vpn.service.ads.mediation.impl.MediationManager
import core.vpn.service.locator.registry.ServiceLocator
import core.vpn.service.net.DebugConfig
import core.vpn.service.net.config.NetConfigManager
import core.vpn.service.remote.config.AppConfigLoader
import java.math.BigDecimal

class AboutActivity : BaseActivity(2131427356) {

    private fun handleDebugEvent() {
        val mData = DebugConfig.getParams();

        val message2 : EditText = findViewById(R.id.bucketEt);
        // A saved developer bucket takes priority; otherwise the value from DebugConfig params is
        // shown, or empty.
        var initBucket = if (DeveloperSettings.getDeveloperBucket2().isEmpty()) mData["bucket"] ?: "" else DeveloperSettings.getDeveloperBucket2()
        message2.setText(initBucket)
        findViewById<Button>(R.id.bucketBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val message2 : EditText = findViewById(R.id.bucketEt);
                val bucket = message2.getText().toString();
                // Empty input rebuilds the default config without a debug bucket. Any other input
                // must parse as an Int, or toInt() throws inside the click handler.
                val builder = if (bucket.isEmpty()) {
                    ToastUtil.show(this@AboutActivity, "Restore Bucket to default")
                    AppNetConfig.Builder("YOUR_APP_ID")
                        .configCrashReporter(ErrorReporter())
                        .configParamProvider(PublicParams())
                } else {
                    ToastUtil.show(this@AboutActivity, "Alter Bucket to ${bucket}")
                    AppNetConfig.Builder("YOUR_APP_ID")
                        .debugBucketID(bucket.toInt())
                        .configCrashReporter(ErrorReporter())
                        .configParamProvider(PublicParams())
                }
                var config = builder.build()
                ServiceLocator.get(NetConfigManager::class.java).updateConfig(config)
                // The raw text is stored even when empty, so an empty entry clears the saved
                // override.
                DeveloperSettings.setDeveloperBucket(bucket)
            }
        });

        val message3 : EditText = findViewById(R.id.countryEt);
        var initCou = if(DeveloperSettings.getDeveloperCountry2().isEmpty()) mData?.get("cou") ?: "" else DeveloperSettings.getDeveloperCountry2()
        message3.setText(initCou);
        findViewById<Button>(R.id.countryBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val message3 : EditText = findViewById(R.id.countryEt);
                val cou = message3.getText().toString();
                // Empty input removes the "cou" extra param so the default country applies again;
                // the text is stored in either case.
                if(cou.isEmpty()) {
                    ToastUtil.show(this@AboutActivity, "Restore Country to default")
                    PublicParams.getInstance().removeExtraParam("cou");
                } else {
                    ToastUtil.show(this@AboutActivity, "Alter Country to ${cou}")
                    PublicParams.getInstance().putExtraParam("cou",cou);
                }
                DeveloperSettings.setDeveloperCountry(cou)

            }
        });

        findViewById<Button>(R.id.appconfigBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppConfigLoader.reload();
                ToastUtil.show(this@AboutActivity, "Update AppConfig")
            }
        });

        val mediationManager = ServiceLocator.get(QosGuard::class.java);
        findViewById<Button>(R.id.mediationBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the MediationManager implementation can refresh its config; any other
                // QosGuard shows the error toast.
                if(mediationManager is MediationManager) {
                    mediationManager.refreshConfig();
                    ToastUtil.show(this@AboutActivity, " Update MediationConfig");
                }else {
                    ToastUtil.show(this@AboutActivity, " Updating MediationConfig Error");
                }

            }
        });

        if(mediationManager is MediationManager) {
            // Wrapped in BigDecimal from a double so the text shows the exact value of that
            // double.
            var cver = BigDecimal(mediationManager.configVersioncode.toDouble());
            findViewById<TextView>(R.id.mediationVersion).setText("Mediation cver:${cver}");
        }

    }

    private var lastClickTime: Long = 0;
    private var clickCount: Int = 0;

    // Counts quick successive taps on the developer area
    inner class DeveloperTapListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap within 1000 ms of the previous one adds to clickCount, and a slower tap resets
            // it to 0.
            var waitTime = 1000;
            if (System.currentTimeMillis() - lastClickTime < waitTime) {
                clickCount++;
            } else {
                clickCount = 0;
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    private fun openDebugMode() {
        setupDebugView(true);
        DebugModeManager.enable();
        DeveloperSettings.setDeveloperMode(true);
        ToastUtil.show(this, "already in developer mode")
    }

    private fun setupDebugView(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tvVersion).setText("Version:3.0.1.039(Debug) channel:${DeviceActivator.getToken()}");
            findViewById<TextView>(R.id.sdkVersion).setText("Sdk: ${SdkInfo.getVersionName()} code: ${SdkInfo.getVersionCode()}");
            findViewById<Button>(R.id.btnReport).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tap and long press call triggerTestCrash with 1 and 0; the toasts call these
                    // the java and ANR reports.
                    CrashReporter2.triggerTestCrash(1);
                    toast("report java")
                }
            });
            findViewById<Button>(R.id.btnReport).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    CrashReporter2.triggerTestCrash(0);
                    toast("report anr")
                    return true;
                }
            });

            findViewById<ScrollView>(R.id.debugLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById<TextView>(R.id.tvVersion).setText(getString(2131558680, "3.0.1.039"));
            findViewById<ScrollView>(R.id.debugLayout).setVisibility(View.GONE);
        }

    }

    override fun initViews() {
        setActionBar(2131558428)
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@AboutActivity, PrivacyActivity::class.java))
            }
        });
        findViewById<View>(R.id.viewDeveloper).setOnClickListener(DeveloperTapListener());



        // Debug controls are shown only when developer mode was saved as on; the handlers are
        // wired either way.
        setupDebugView(DeveloperSettings.getDeveloperMode2())
        handleDebugEvent();
    }
}
