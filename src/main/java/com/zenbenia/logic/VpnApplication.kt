/*
 * Sets itself up as the app-wide Application: on create it stores a static instance, finds out
 * whether this is the main process by matching its pid in the running-process list, then starts
 * libraries and forwards each framework lifecycle call to AppLifecycleDelegate. The order in
 * onCreate matters, because initComponents reads the main-process flag that initProcessInfo sets.
 * Registered activity callbacks count started minus stopped activities, and that count decides
 * isForeGround. When the count moves between zero and one, the single AppStatusListener is told. A
 * weak reference keeps the most recently resumed activity.
 */
package com.zenbenia.logic

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.zenbenia.logic.main.SplashActivity
import com.zenbenia.logic.utils.SystemEventReceiverTemp
import com.google.android.gms.ads.AdActivity
import core.logging.library.android.util.AppLogger
import app.bunny.InitHelper
import core.vpn.base.common.LibraryInitializer
import host.app.lifecycle.delegate.AppLifecycleDelegate
import java.lang.ref.WeakReference
import me.jessyan.autosize.AutoSizeConfig

class VpnApplication : MultiDexApplication() {
    val TAG = "VpnApplication"
    /**
     * A weak reference, so holding the top activity does not keep a finished activity in memory;
     * get() can return null.
     */
    private var mTopActivity: WeakReference<Activity> = WeakReference(null)
    /**
     * Number of activities started and not yet stopped; isForeGround is true while it is above
     * zero.
     */
    private var mForegroundCount = 0
    private var mIsMainProcess = false
    /**
     * Stays null until initProcessInfo finds this pid. It is "main" for the main process, the text
     * after the last ':' for a sub-process, otherwise "unknown".
     */
    private var mProcessName: String? = null
    /**
     * Only one listener is held, so a later setAppStatusListener call replaces the earlier one.
     */
    private var mAppStatusListener: AppStatusListener? = null

    companion object {
        /**
         * A lateinit field, so calling getApplication or appContext before onCreate throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: VpnApplication
        @JvmStatic
        fun getApplication(): VpnApplication {
            return instance
        }

        @JvmStatic
        fun appContext(): Context = instance.applicationContext

        /** Whether an activity of the app is in front. */
        @JvmStatic
        fun getAppFront(): Boolean = instance.isForeGround
    }

    val foregroundCount: Int
        get() = mForegroundCount

    val myProcessName: String?
        get() = mProcessName

    val topActivity: Activity?
        get() = mTopActivity.get()

    val isForeGround: Boolean
        get() = mForegroundCount > 0

    val isMainProcess: Boolean
        get() = mIsMainProcess

    private fun configExternalAutoSize(){
        val config = AutoSizeConfig.getInstance()
        // Removes AdActivity from AutoSize's adaptation, so ad screens keep their own sizing.
        config.externalAdaptManager.addCancelAdaptOfActivity(AdActivity::class.java)
    }

    private fun initComponents() {
        // Reads mIsMainProcess, so it must run after initProcessInfo.
        InitHelper.init(mIsMainProcess)
    }

    private fun initLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppLogger.log(TAG, "onActivityCreated:${activity.javaClass.name}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppLogger.log(TAG, "onActivityDestroyed:${activity.javaClass.name}")
            }

            override fun onActivityPaused(activity: Activity) {
                AppLogger.log(TAG, "onActivityPaused:${activity.javaClass.name}")
            }

            override fun onActivityResumed(activity: Activity) {
                AppLogger.log(
                        TAG,
                        "onActivityResumed:${activity.javaClass.name} press${SystemEventReceiverTemp.backToLauncher()}"
                )
                // When backToLauncher() is true, any resumed screen other than the splash one
                // relaunches SplashActivity. Excluding the splash screen prevents it from
                // relaunching itself.
                if (SystemEventReceiverTemp.backToLauncher() && activity !is SplashActivity) {
                    SplashActivity.start(activity)
                }
                mTopActivity = WeakReference(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                AppLogger.log(TAG, "onActivitySaveInstanceState:${activity.javaClass.name}")
            }

            override fun onActivityStarted(activity: Activity) {
                AppLogger.log(TAG, "onActivityStarted($mForegroundCount):${activity.javaClass.name}")
                // The listener is checked before the increment, so only the step from 0 to 1
                // fires. For example, starting A fires the listener and sets the count to 1, while
                // starting B over A moves the count from 1 to 2 silently.
                if (mForegroundCount <= 0 && mAppStatusListener != null) {
                    mAppStatusListener!!.onAppForeground()
                }
                mForegroundCount++
            }

            override fun onActivityStopped(activity: Activity) {
                AppLogger.log(TAG, "onActivityStoppedz:${activity.javaClass.name}")
                // The count is decremented first, then checked. Stopping B moves the count from 2
                // to 1 with no call, and stopping A moves it from 1 to 0 and fires
                // onAppBackground.
                mForegroundCount--
                if (mForegroundCount <= 0 && mAppStatusListener != null) {
                    mAppStatusListener?.onAppBackground()
                }
            }

        })
    }

    fun initProcessInfo() {
        try {
            // Reset first, so a failed or empty lookup leaves the process marked as not main.
            mIsMainProcess = false
            val am: ActivityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
            val currentPid = android.os.Process.myPid();
            val packageName = this.packageName;
            val processes = am.runningAppProcesses;
            for (proc in processes) {
                if (proc.pid != currentPid) continue;
                // Only entries for this pid whose name starts with the package name are
                // considered.
                if (!proc.processName.startsWith(packageName)) continue;
                if (packageName == proc.processName) { //当前在主进程
                    mIsMainProcess = true;
                    mProcessName = "main";
                    break;
                }

                // A name such as "pkg:remote" splits into ["pkg", "remote"], giving "remote".
                val tmp = proc.processName.split(":");
                if (tmp.size > 1) {
                    mProcessName = tmp[tmp.size - 1];
                } else {
                    mProcessName = "unknown";
                }
            }
        } catch (e: Throwable) {
            // Any exception during the lookup is only logged, and the flag stays false.
            Log.e("error", "error", e);
        }
    }

    override fun onCreate() {
        // Set before super.onCreate, so code run during setup can already reach getApplication().
        VpnApplication.instance = this
        super.onCreate()
        LibraryInitializer.init(this, false)
        // Process info must exist before initComponents, which passes the main-process flag to
        // InitHelper.
        initProcessInfo()
        initComponents()
        initLifecycleCallbacks()
        configExternalAutoSize()
        AppLifecycleDelegate.getInstance().onCreate()
    }

    fun setAppStatusListener(listener: AppStatusListener) {
        mAppStatusListener = listener
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppLifecycleDelegate.getInstance().attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLifecycleDelegate.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLifecycleDelegate.getInstance().onLowMemory()

    }

    override fun onTerminate() {
        super.onTerminate()
        AppLifecycleDelegate.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLifecycleDelegate.getInstance().onTrimMemory(level)
    }

    interface AppStatusListener {

        fun onAppForeground()

        fun onAppBackground()
    }
}
