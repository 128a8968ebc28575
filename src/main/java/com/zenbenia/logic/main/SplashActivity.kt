/*
 * Shows the splash screen for a configurable time, then opens MainActivity on a cold start. When
 * the splash was reopened after a return from background, it shows the back-app interstitial and
 * closes instead. The companion holds process-wide state: lastShowAdSplash is stamped whenever a
 * splash is built and lets isAdSplashExpired limit how often the return splash appears, and
 * hasInit records that one splash has already completed. An opening animation starts shortly after
 * the first resume, and its progress bar runs for the same delay as the timed exit.
 */
package com.zenbenia.logic.main

import android.animation.ValueAnimator
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.widget.ProgressBar

import android.app.Activity
import app.bunny.ad.InterstitialAdManager
import app.config.AppBaseConfig
import app.event.EventTracker

import com.free.vpn.library.base.BaseActivity
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.utils.SystemEventReceiverTemp
import com.opensource.svgaplayer.SVGAImageView

class SplashActivity : BaseActivity(com.free.vpn.bunny.R.layout.activity_splash) {
    companion object {
        var lastShowAdSplash = 0L
        var hasInit= false
        /**
         * Example: a splashPageTime of 3000 gives a window of 4000 ms; a value of 1000 or less
         * falls back to 2000, giving 3000 ms since the last splash.
         */
        fun isAdSplashExpired(): Boolean {
            return System.currentTimeMillis() - lastShowAdSplash > (if (AppBaseConfig.INSTANCE.splashPageTime > 1000) AppBaseConfig.INSTANCE.splashPageTime else 2000) + 1000
        }

        /** Reopens the splash over [activity] when the user comes back to the app from the launcher. */
        fun start(activity: Activity) {
            // Clears both receiver flags before relaunching, and the data extra makes the new
            // splash take the return path.
            SystemEventReceiverTemp.setExiting(false)
            SystemEventReceiverTemp.setInBackgroundChange(false)
            activity.startActivity(Intent(activity, SplashActivity::class.java).putExtra("data", "back"))
        }
    }


    private var hasPlayAnim = false
    private var delay = 2000
    private var backToHome = false

    override fun initViews() {
        initView()
    }

    private fun initView() {
        lastShowAdSplash = System.currentTimeMillis()
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Any data extra, whether back from start or back_to_home from the application callbacks,
        // selects the return path.
        backToHome = intent.hasExtra("data")
        // keep the default delay when the config lookup fails
        delay = try {
            AppBaseConfig.INSTANCE.splashPageTime
        } catch (e: Throwable) {
            2000
        }
        Log.e("TEST","splash:  delay="+delay+"  intent act="+intent.action+"  intent flag="+intent.flags+" " +
                " intent ext="+intent.extras)
        // Configured values under one second are raised to 1000 ms.
        if(delay<1000){
            delay=1000
        }
        postDelayed(delay.toLong()){
            log("finish splash")
            // The splash itself counts as one started activity, so more than one means another
            // screen of the app is started; once a splash has already completed, this one simply
            // closes.
            if(hasInit && VpnApplication.getApplication().foregroundCount>1){
               log("getForegroundCount more than 1, finish")
                finish()
            }else{
                if(backToHome){
                    EventTracker.logEvent("back_app_trigger")
                    Log.e("TEST","showInterstitialAd "+InterstitialAdManager.instance.showInterstitialAd("back_app_interstitial"))
                    // A further back-app interstitial is prepared only while the connection state
                    // is unconnected.
                    if(ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED){
                        InterstitialAdManager.instance.prepareInterstitialAd("back_app_interstitial", null)
                        Log.e("TEST","prepareInterstitialAd")
                    }
                }else{
                    startActivity(Intent(this, MainActivity::class.java))

                }
                hasInit=true
                finish()
            }

        }
    }

    private fun playAnim() {
        // Set before starting so that later resumes do not replay the animation.
        hasPlayAnim = true
        findViewById<SVGAImageView>(R.id.logoSVGA).startAnimation()
        postDelayed(800){
            findViewById<SVGAImageView>(R.id.nameSVGA).startAnimation()
        }
        // Progress runs from 0 to 100 over the same delay as the timed finish, for example 2000
        // ms.
        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = delay.toLong()
        animator.addUpdateListener {
            val progressBar: ProgressBar = findViewById(R.id.progressBar)
            progressBar.progress = it.animatedValue as Int
        }
        animator.start()
    }

    override fun onBackPressed() {
        // Back is ignored on the return path, so the user cannot leave before the timed finish.
        if(!backToHome){
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<SVGAImageView>(R.id.logoSVGA).stopAnimation()
        findViewById<SVGAImageView>(R.id.nameSVGA).stopAnimation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        try{
            EventTracker.logEvent("flash")
        }catch (e:Throwable){}
        // The animation begins 400 ms after the first resume.
        if (!hasPlayAnim) {
            postDelayed(400){
                playAnim()
            }

        }
    }
}
