/*
 * Shows the About screen: the version, a privacy link, and a hidden developer panel opened by
 * quick taps on a developer area. The developer-mode flag is saved in DeveloperSettings, and
 * initViews reads it to choose between the plain and the debug layout. handleDebugEvent always
 * wires the panel's controls, even while the panel is hidden. Those controls override the
 * network-config bucket and the "cou" public parameter, reload remote config, and refresh the
 * mediation config. Values typed into the bucket and country fields are saved, so the fields show
 * them again next time.
 */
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
import core.kit.base.common.ext.ToastUtil
import app.core.ad.mediation.sdk.QosGuard
import app.core.ad.mediation.sdk.MediationManager
import app.core.api.proxy.ServiceLocator
import app.netconfig.DebugConfig
import app.netconfig.NetConfigService
import app.remoteconfig.RemoteConfigManager
import java.math.BigDecimal

class AboutActivity : BaseActivity(2131427356) {

    private fun handleDebugEvent() {
        val mData = DebugConfig.getParams();

        val bucketInput : EditText = findViewById(R.id.bucketEt);
        // A saved non-empty bucket wins. Otherwise the field shows DebugConfig's "bucket" entry,
        // or "" when that entry is absent.
        var initBucket = if (DeveloperSettings.instance.getDeveloperBucket2().isEmpty()) mData["bucket"] ?: "" else DeveloperSettings.instance.getDeveloperBucket2()
        bucketInput.setText(initBucket)
        findViewById<Button>(R.id.bucketBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bucketInput : EditText = findViewById(R.id.bucketEt);
                val bucket = bucketInput.getText().toString();
                // Empty text builds a config without debugBucketID, which puts the default bucket
                // back. Any other text is parsed as an integer bucket id.
                val builder = if (bucket.isEmpty()) {
                    ToastUtil.show(this@AboutActivity, "Restore Bucket to default")
                    AppNetConfig.Builder("YOUR_APP_ID")
                        .configCrashReporter(ErrorReporter())
                        .configParamProvider(PublicParams.getInstance())
                } else {
                    ToastUtil.show(this@AboutActivity, "Alter Bucket to ${bucket}")
                    AppNetConfig.Builder("YOUR_APP_ID")
                        .debugBucketID(bucket.toInt())
                        .configCrashReporter(ErrorReporter())
                        .configParamProvider(PublicParams.getInstance())
                }
                var config = builder.build()
                // The !! throws if no NetConfigService is registered in ServiceLocator.
                ServiceLocator.get(NetConfigService::class.java)!!.setConfig(config)
                // Saves the raw text, including "", so an emptied field falls back to
                // DebugConfig's value on the next visit.
                DeveloperSettings.instance.setDeveloperBucket(bucket)
            }
        });

        val countryInput : EditText = findViewById(R.id.countryEt);
        // Same fallback as the bucket: the saved country first, then DebugConfig's "cou", then "".
        var initCou = if(DeveloperSettings.instance.getDeveloperCountry2().isEmpty()) mData?.get("cou") ?: "" else DeveloperSettings.instance.getDeveloperCountry2()
        countryInput.setText(initCou);
        findViewById<Button>(R.id.countryBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val countryInput : EditText = findViewById(R.id.countryEt);
                val cou = countryInput.getText().toString();
                if(cou.isEmpty()) {
                    ToastUtil.show(this@AboutActivity, "Restore Country to default")
                    // Removing the extra parameter lets the default country apply again.
                    PublicParams.getInstance().removeExtraParam("cou");
                } else {
                    ToastUtil.show(this@AboutActivity, "Alter Country to ${cou}")
                    PublicParams.getInstance().putExtraParam("cou",cou);
                }
                DeveloperSettings.instance.setDeveloperCountry(cou)

            }
        });

        findViewById<Button>(R.id.appconfigBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RemoteConfigManager.reload();
                ToastUtil.show(this@AboutActivity, "Update AppConfig")
            }
        });

        // Looked up once, here. Both the button's click handler and the version label below use
        // this captured object.
        val mediationManager = ServiceLocator.get(QosGuard::class.java);
        findViewById<Button>(R.id.mediationBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(mediationManager is MediationManager) {
                    mediationManager.refreshConfig();
                    ToastUtil.show(this@AboutActivity, " Update MediationConfig");
                }else {
                    ToastUtil.show(this@AboutActivity, " Updating MediationConfig Error");
                }

            }
        });

        if(mediationManager is MediationManager) {
            // Converting the double through BigDecimal prints whole numbers without ".0", so 5
            // shows as "5".
            var cver = BigDecimal(mediationManager.configVersioncode.toDouble());
            findViewById<TextView>(R.id.mediationVersion).setText("Mediation cver:${cver}");
        }

    }

    /**
     * Shared by every DeveloperTapListener, because it is an inner class of this activity.
     */
    private var lastClickTime: Long = 0;
    private var clickCount: Int = 0;

    // Counts quick successive taps on the developer area and opens the developer panel
    inner class DeveloperTapListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap within 1000 ms of the previous one adds to clickCount, and a slower tap resets
            // it to 0; ten quick taps in a row open the developer panel.
            var waitTime = 1000;
            if (System.currentTimeMillis() - lastClickTime < waitTime) {
                clickCount++;
                // After the tenth quick tap, each further quick tap also meets the threshold and
                // calls openDebugMode again.
                if (clickCount >= 9) openDebugMode();
            } else {
                clickCount = 0;
            }
            // Updated on every tap, so the 1000 ms window is measured between consecutive taps.
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows the panel, enables DebugModeManager, and saves the developer flag so initViews shows
     * the panel on later visits.
     */
    private fun openDebugMode() {
        setupDebugView(true);
        DebugModeManager.enable();
        DeveloperSettings.instance.setDeveloperMode(true);
        ToastUtil.show(this, "already in developer mode")
    }

    /**
     * true shows the debug version text with the activator token, the SDK version, the crash-test
     * button and the panel. false shows the plain version string and hides the panel.
     */
    private fun setupDebugView(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tvVersion).setText("Version:3.0.1.039(Debug) channel:${DeviceActivator.instance.getToken()}");
            findViewById<TextView>(R.id.sdkVersion).setText("Sdk: ${SdkInfo.getVersionName()} code: ${SdkInfo.getVersionCode()}");
            findViewById<Button>(R.id.btnReport).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A short tap triggers the test crash with argument 1 (the toast says java). A
                    // long press uses argument 0 (the toast says anr).
                    CrashReporter2.instance.triggerTestCrash(1);
                    toast("report java")
                }
            });
            findViewById<Button>(R.id.btnReport).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    CrashReporter2.instance.triggerTestCrash(0);
                    toast("report anr")
                    // Returning true consumes the long press, so the short-tap handler does not
                    // also run.
                    return true;
                }
            });

            findViewById<ScrollView>(R.id.debugLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById<TextView>(R.id.tvVersion).setText(getString(R.string.about_version, "3.0.1.039"));
            findViewById<ScrollView>(R.id.debugLayout).setVisibility(View.GONE);
        }

    }

    override fun initViews() {
        setActionBar(R.string.about_us)
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@AboutActivity, PrivacyActivity::class.java))
            }
        });
        findViewById<View>(R.id.viewDeveloper).setOnClickListener(DeveloperTapListener());



        // The saved flag decides which layout appears. The panel controls are then wired either
        // way.
        setupDebugView(DeveloperSettings.instance.getDeveloperMode2())
        handleDebugEvent();
    }
}
