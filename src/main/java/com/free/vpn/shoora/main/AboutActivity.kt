/*
 * Shows the about screen: a privacy link and, behind a run of fast taps on the developer view, a
 * debug panel. initViews wires the clicks, then sets the panel's visibility from the stored debug
 * flag and fills its controls through handleDebugEvent. The bucket and country fields read and
 * write DebugSettings, falling back to the network debug params. Their changes go into the network
 * config service or the shared ParamProvider. openDebugMode stores the debug flag, while dialog
 * choice 0 only reveals the panel on this activity instance.
 */
package com.free.vpn.shoora.main

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View

import core.lib.common.util.toast.ToastUtils
import core.lib.feature.ad.manager.api.AdManager
import core.lib.feature.ad.manager.impl.IspAdManager
import core.lib.feature.config.app.AppConfigManager
import core.lib.feature.network.NetworkParams
import core.lib.feature.network.api.NetworkConfigService
import core.lib.feature.service.locator.ServiceLocator
import core.sdk.base.info.SdkInfo
import core.vpn.main.app.CrashReporter
import core.vpn.main.app.ParamProvider
import core.vpn.main.app.debug.DebugSettings
import core.vpn.main.app.info.ChannelInfo
import core.vpn.main.app.ui.analytics.EventReporter
import core.vpn.main.app.ui.dialog.ConfigCopyDialog
import core.vpn.main.app.ui.dialog.DebugOptionsDialog
import core.vpn.main.tools.dev.DevTools

import com.free.vpn.bunny.R
import com.free.vpn.library.base.BaseActivity
import com.ixnobex.feature.network.publish.config.AppNetConfig
import kotlinx.android.synthetic.main.activity_about.*

import java.math.BigDecimal

class AboutActivity : BaseActivity(R.layout.activity_about) {
    override fun initViews() {
        setActionBar(R.string.about_us)

        tvPrivacy.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            EventReporter.report("privacy_policy_click", "about_us")
        }

        // Nine quick taps (each within a second of the last) open the debug options
        viewDeveloper.setOnClickListener(object : View.OnClickListener {
            // Both counters are fields of the listener object, so they carry over between taps but
            // start again whenever initViews builds a new listener.
            var lastClickTime: Long = 0
            var clickCount = 0
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                // Traced by the code: the first tap is far from lastClickTime 0, so the count
                // resets to 0. Each tap under 1000 ms after the previous one adds one, so the
                // tenth quick tap reaches 9 and shows the dialog. Further quick taps keep the
                // count at 9 or more and reopen it; any gap of a second or more starts over.
                if (currentTime - lastClickTime < 1000) {
                    clickCount++
                    if (clickCount >= 9) {
                        DebugOptionsDialog(this@AboutActivity, object : (Int)->Unit {
                            override fun invoke(which: Int) {
                                if (which == 0) {
                                    setupDebugView(true)
                                } else if (which == 1) {
                                    openDebugMode()
                                }
                            }
                        }).show()
                    }
                } else {
                    clickCount = 0
                }

                lastClickTime = System.currentTimeMillis()
            }
        })
        // Restores the panel state from the stored flag, so a debug mode turned on earlier shows
        // without the tap sequence.
        setupDebugView(DebugSettings.isDebugMode())
        handleDebugEvent()
    }

    private fun handleDebugEvent() {
        val debugMap = NetworkParams.getDebugParams()
        // A stored bucket wins; if it is empty the field shows the debug params' "bucket" entry,
        // or stays blank when that is absent.
        bucketEt.setText(if ((DebugSettings.getBucket()).isEmpty()) debugMap["bucket"] ?: "" else DebugSettings.getBucket())
        bucketBtn.setOnClickListener {
            var text = bucketEt.text.toString()
            // Both branches build the same config, except that non-empty text also sets a debug
            // bucket id; empty text therefore rebuilds the default config.
            val netConfigBuilder = if (text.isEmpty()) {
                ToastUtils.show(this, "Restore Bucket to default")
                AppNetConfig.Builder("shoora")
                    .configCrashReporter(CrashReporter())
                    .configParamProvider(ParamProvider())
            } else {
                ToastUtils.show(this, "Alter Bucket to $text")
                AppNetConfig.Builder("shoora")
                    .debugBucketID(text.toInt())
                    .configCrashReporter(CrashReporter())
                    .configParamProvider(ParamProvider())
            }

                val config = netConfigBuilder.build()
                ServiceLocator.get(NetworkConfigService::class.java).updateConfig(config)

                DebugSettings.setBucket(text)

        }

        countryEt.setText(if ((DebugSettings.getCountry()).isEmpty()) debugMap["cou"] ?: "" else DebugSettings.getCountry())

        countryBtn.setOnClickListener {
            var text = countryEt.text.toString()

            // Empty text removes the "cou" param from the shared ParamProvider instead of storing
            // a blank value.
            if (text.isEmpty()) {
                ToastUtils.show(this, "Restore Country to default")
                ParamProvider.getInstance().removeParam("cou")
            } else {
                ToastUtils.show(this, "Alter Country to $text")
                ParamProvider.getInstance().putParam("cou", text)
            }
            DebugSettings.setCountry(text)
        }

        appconfigBtn.setOnClickListener {
            AppConfigManager.update()
            ToastUtils.show(this, "Update AppConfig")
        }
        // The ad manager is looked up once here and shared by the button handler and the version
        // label below; only an IspAdManager supports the update.
        val mediationConfig = ServiceLocator.get(AdManager::class.java)
        mediationBtn.setOnClickListener {
            if (mediationConfig is IspAdManager) {
                mediationConfig.updateMediationConfig()
                ToastUtils.show(this, " Update MediationConfig")
            } else {
                ToastUtils.show(this, " Updating MediationConfig Error")
            }
        }

        if (mediationConfig is IspAdManager) {
            // Going through BigDecimal prints a whole value without a trailing ".0", so a version
            // of 12 shows as "cver:12".
            mediationVersion.text =
                "Mediation cver:${BigDecimal(mediationConfig.configVersioncode.toDouble())}"
        }

        configCopyBtn.setOnClickListener {
            ConfigCopyDialog(this).show()
        }

    }

    private fun openDebugMode() {
        setupDebugView(true)
        DevTools.enable()
        DebugSettings.setDebugMode(true)
        ToastUtils.show(this,"already in developer mode")
    }




    private fun setupDebugView(shouldShow: Boolean) {
        if (shouldShow) {

            // The debug branch adds the channel and the SDK version, and it wires the report
            // button to log a test exception.
            tvVersion.text = "Version:${"1.1.7.42"}(Debug) channel:${(ChannelInfo.getChannel())}"

            sdkVersion.text = "Sdk: ${SdkInfo.getVersionName()} code: ${SdkInfo.getVersionCode()}"

            btnReport.setOnClickListener {
                logException("debug report",Exception("debug"))
                toast("report")
            }

            debugLayout.visibility = View.VISIBLE
        } else {
            tvVersion.text = "Version:${"1.1.7.42"}"
            debugLayout.visibility = View.GONE
        }
    }

    /**
     * Builds one line per signing signature, holding that signature's hashCode followed by a
     * newline; with a single signature the result is one number and a newline.
     */
    private fun getSignature(): String {
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signatures = packageInfo.signatures
        val signature = buildString {
            for (element in signatures) {
                append(element.hashCode())
                append("\n")
            }
        }
        return signature
    }
}
