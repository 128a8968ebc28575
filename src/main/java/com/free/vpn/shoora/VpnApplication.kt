/*
 * Tracks whether this is the app's main process and how many of its activities are currently
 * started, and reopens the splash screen when the user comes back after leaving the app. onCreate
 * records the singleton and works out the process identity. It then passes the main-process flag
 * to AppComponents and installs activity callbacks that keep mForegroundCount, mTopActivity and
 * mHasBackToHome up to date. When the last started activity stops, onBackground fires and a
 * pending return is flagged; the next activity start uses that flag and may launch SplashActivity.
 * All other application lifecycle events are forwarded to AppLifecycleManager.
 */
package com.free.vpn.shoora

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import androidx.multidex.MultiDexApplication

import core.common.base.module.AppComponents
import core.common.base.module.vpn.stat.VpnStats
import core.common.base.util.log.LogUtils
import core.lib.tools.android.ToolsInit

import com.google.android.gms.ads.AdActivity
import com.ixnobex.feature.ad.mediator.adapter.activity.FullAdActivity

import me.jessyan.autosize.AutoSizeConfig

import modules.app.lifecycle.dispatch.AppLifecycleManager

class VpnApplication:MultiDexApplication() {
    val TAG = "VpnApplication"

    companion object{

        /**
         * Assigned as the first step of onCreate; as a lateinit property, reading it before that
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: VpnApplication
        fun getInstance(): VpnApplication {
            return instance
        }

        @JvmStatic
        fun getApplication(): VpnApplication {
                return getInstance()
        }

    }

    /**
     * Stays false unless initProcessInfo finds this pid running under exactly the package name.
     */
    private var mIsMainProcess: Boolean = false
    private var mProcessName: String? = null
    /**
     * Number of activities between onActivityStarted and onActivityStopped; a value above zero
     * means some activity of the app is started.
     */
    private var mForegroundCount: Int = 0
    /**
     * Set when the count drops to zero and cleared by the next onActivityStarted, so the splash
     * check runs once per return from background.
     */
    private var mHasBackToHome: Boolean = false

    /**
     * Last activity to reach onActivityResumed; nothing clears it when that activity is destroyed.
     */
    private var mTopActivity: Activity? = null

    interface AppStatusListener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * Only one listener is held, so a later setAppStatusListener call replaces the earlier one.
     */
    private var mAppStatusListener: AppStatusListener? = null

    fun setAppStatusListener(listener: AppStatusListener) {
        mAppStatusListener = listener
    }

    fun getForegroundCount(): Int {
        return mForegroundCount
    }

    fun isForeGround(): Boolean {
        return getForegroundCount()>0
    }

    fun getMyProcessName(): String? {
        return mProcessName
    }

    fun isMainProcess(): Boolean {
        return mIsMainProcess
    }

    fun getTopActivity():Activity?{
        return mTopActivity
    }

    /**
     * Finds this pid among the running processes. A process named exactly like the package, for
     * example com.example, is marked main. A name like com.example:remote yields remote, the part
     * after the last colon. Any exception is logged and leaves the main flag false.
     */
    fun initProcessInfo() {
        try {
            mIsMainProcess = false
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mypid = android.os.Process.myPid()
            val mypkg = packageName
            val runningAppProcesses = am.runningAppProcesses

            for (info in runningAppProcesses) {
                if (info.pid != mypid) {
                    continue
                }
                if (!info.processName.startsWith(mypkg)) {
                    continue
                }
                if (mypkg == info.processName) {
                    mIsMainProcess = true
                    mProcessName = "main"
                    return
                } else {
                    val ss = info.processName.split(":").toTypedArray()
                    if (ss.size > 1) {
                        mProcessName = ss[ss.size - 1]
                    } else {
                        mProcessName = "unknown"
                    }
                }
            }

        } catch (ex: Throwable) {
            Log.e("error", "error", ex)
        }

    }

    override fun onCreate() {
        // Set before super.onCreate so that getInstance and getApplication already work for
        // anything called during initialization.
        instance = this
        super.onCreate()
        ToolsInit.init(this, false)
        // Must run before initComponents, which passes the resolved main-process flag to
        // AppComponents.
        initProcessInfo()
        initComponents()
        initLifecycleCallbacks()
        configExternalAutoSize()
        AppLifecycleManager.getInstance().onCreate()
    }

    private fun configExternalAutoSize() {
        // Excludes AdActivity from AutoSize's screen adaptation.
        AutoSizeConfig.getInstance().externalAdaptManager.addCancelAdaptOfActivity(
            AdActivity::class.java
        )
    }

    private fun initComponents() {
        AppComponents.init(mIsMainProcess)
    }

    private fun initLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                LogUtils.log(
                    TAG, "onActivityCreated:" + activity.javaClass.name
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                LogUtils.log(
                    TAG, "onActivityDestroyed:" + activity.javaClass.name
                )
            }

            override fun onActivityPaused(activity: Activity) {
                LogUtils.log(
                    TAG, "onActivityPaused:" + activity.javaClass.name
                )
            }

            override fun onActivityResumed(activity: Activity) {
                LogUtils.log(
                    TAG, "onActivityResumed:" + activity.javaClass.name
                )
                mTopActivity = activity
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                LogUtils.log(
                    TAG,
                    "onActivitySaveInstanceState:" + activity.javaClass.name
                )
            }

            override fun onActivityStarted(activity: Activity) {
                LogUtils.log(
                    TAG,
                    "onActivityStarted(" + mForegroundCount + "):" + activity.javaClass.name
                )
                // First start after the app went to background: the splash is relaunched unless
                // the starting activity is the splash itself or the last splash was shown too
                // recently.
                if (mHasBackToHome) {
                    mHasBackToHome = false
                    if(activity !is SplashActivity && SplashActivity.isAdSplashExpired()){
                        val intent = Intent(getInstance(),SplashActivity::class.java)
                        intent.putExtra("data","back_to_home")
                        activity.startActivity(intent)
                    }
                }
                // Checked before the increment, so onForeground fires only when the count goes
                // from zero to one started activity.
                if (mForegroundCount <= 0) {
                    mAppStatusListener?.onForeground()
                }
                LogUtils.log(
                    TAG,
                    "enterAppTimes:" + VpnStats.getEnterAppTimes()
                )
                ++mForegroundCount
            }

            override fun onActivityStopped(activity: Activity) {
                LogUtils.log(
                    TAG,
                    "onActivityStoppedz:" + activity.javaClass.name
                )
                // Example: with two activities started the count is 2; stopping both brings it to
                // 0, which sets the return flag and calls onBackground.
                --mForegroundCount
                if (mForegroundCount <= 0) {
                    mHasBackToHome = true
                    mAppStatusListener?.onBackground()

                    // close a full-screen ad left on top when the app goes to background
                    if (mTopActivity is AdActivity ||
                        mTopActivity is FullAdActivity) {
                        mTopActivity?.finish()
                    }
                }
            }

        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppLifecycleManager.getInstance().attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLifecycleManager.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLifecycleManager.getInstance().onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLifecycleManager.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLifecycleManager.getInstance().onTrimMemory(level)
    }

}
