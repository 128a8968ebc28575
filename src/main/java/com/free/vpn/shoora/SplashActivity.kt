package com.free.vpn.shoora

import android.animation.ValueAnimator
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.widget.ProgressBar

import core.common.base.module.ad.AdWrapper
import core.common.base.module.config.analytics.FirebaseClient
import core.common.base.module.config.remote.splash.SplashConfig

import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.main.MainActivity
import com.free.vpn.shoora.main.model.ConnectModel
import com.opensource.svgaplayer.SVGAImageView

class SplashActivity : BaseActivity(com.free.vpn.bunny.R.layout.activity_splash) {
    companion object {
        var lastShowAdSplash = 0L
        var hasInit= false
        fun isAdSplashExpired(): Boolean {
            return System.currentTimeMillis() - lastShowAdSplash > (if (SplashConfig.getBackSplashDelay() > 1000) SplashConfig.getBackSplashDelay() else 2000) + 1000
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
        backToHome = intent.hasExtra("data")
        // keep the default delay when the config lookup fails
        delay = try {
            if (backToHome) SplashConfig.getBackSplashDelay() else SplashConfig.getSplashDelay()
        } catch (e: Throwable) {
            2000
        }
        Log.e("TEST","splash:  delay="+delay+"  intent act="+intent.action+"  intent flag="+intent.flags+" " +
                " intent ext="+intent.extras)
        if(delay<1000){
            delay=1000
        }
        postDelayed(delay.toLong()){
            log("finish splash")
            if(hasInit && VpnApplication.getInstance().getForegroundCount()>1){
               log("getForegroundCount more than 1, finish")
                finish()
            }else{
                if(backToHome){
                    FirebaseClient.logEvent("back_app_trigger","")
                    Log.e("TEST","showInterstitialAd "+AdWrapper.showInterstitialAd("back_app_interstitial"))
                    if(ConnectModel.getInstance().state.isDisconnected()){
                        AdWrapper.prepareInterstitialAd("back_app_interstitial")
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
        hasPlayAnim = true
        findViewById<SVGAImageView>(R.id.logoSVGA).bkcj()
        postDelayed(800){
            findViewById<SVGAImageView>(R.id.nameSVGA).bkcj()
        }
        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = delay.toLong()
        animator.addUpdateListener {
            val progressBar: ProgressBar = findViewById(R.id.progressBar)
            progressBar.progress = it.animatedValue as Int
        }
        animator.start()
    }

    override fun onBackPressed() {
        if(!backToHome){
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<SVGAImageView>(R.id.logoSVGA).bkch()
        findViewById<SVGAImageView>(R.id.nameSVGA).bkch()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        try{
            FirebaseClient.logEvent("flash")
        }catch (e:Throwable){}
        if (!hasPlayAnim) {
            postDelayed(400){
                playAnim()
            }

        }
    }
}
