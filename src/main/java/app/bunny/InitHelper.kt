/*
 * Drives app startup. init configures the network layer, then starts device activation, stats
 * reporting and crash reporting on an IO coroutine while the calling thread sets up remote config.
 * In the main process it also schedules ad setup, feedback, the VPN SDK start and the download
 * dispatcher, using RunnableModule delays and a main-looper Handler. Network setup and remote
 * config each sit in their own try block, so a throw in one is logged and the next stage still
 * runs.
 */
package app.bunny

import android.os.Handler
import android.os.Looper
import app.bunny.PublicParams
import app.common.CommonEnv
import app.common.util.task.RunnableModule
import app.device.CrashReporter2
import app.device.DeveloperSettings
import app.device.DeviceActivator
import app.device.DirectoryHelper
import app.event.EventTracker
import app.host.ErrorReporter
import app.netconfig.NetConfigService
import app.remoteconfig.RemoteConfigManager
import app.remoteconfig.options.RemoteConfigBuilder
import app.service.NetworkManager
import com.zenbenia.feature.feedback.network.FeedbackNetworkManager
import com.zenbenia.feature.network.publish.config.AppNetConfig
import com.zenbenia.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging.TaggedLogger

object InitHelper : TaggedLogger {

    /**
     * Bound to the main looper, so actions posted through runDelayed run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val hostUrl = "https://api.service.example"
    private val feedbackBaseUrl = "https://api.service.example"
    private val uploadPath = "/sapi/media/mw/upload_tmp"
    private val feedbackPath = "/api/feedback/feedback/add_feedback"
    private val configPath = "/api/appconfig/config/get"

    fun trackStep(step: String) {
        EventTracker.logEvent(step)
    }

    override val TAG: String
        get() = "init-helper"

    /**
     * EventTracker.init runs outside any try block, so an exception there ends the whole method.
     */
    fun init(isMainProcess: Boolean) {
        EventTracker.init()

        try {
            initNetConfig()
            // The coroutine is not awaited, so remote config setup below can run before activation
            // finishes. The outer catch only covers initNetConfig and the launch call itself, not
            // exceptions thrown later inside the coroutine.
            GlobalScope.launch(Dispatchers.IO) {
                DeviceActivator.instance.activateDevice()
                if (isMainProcess) {
                    // Only the main process schedules StartAppActivationTask, and only after
                    // activateDevice has returned.
                    RunnableModule.startWithDelay(1, StartAppActivationTask)
                }
                StatsReporter.instance.start()
                try {
                    EventTracker.logEvent("activation")
                    CrashReporter2.initCrashReport() // bugly
                    EventTracker.logEvent("bugly")
                } catch (e: Throwable) {
                    log("initFabric error", e)
                }
            }
        } catch (e: Throwable) {
            log("initActivation", e)
        }

        // 初始化远程配置信息
        try {
            // If this throws, the remote-config event is skipped, but main-process setup below
            // still runs.
            initRemoteConfig()
            EventTracker.logEvent("remote-config")
        } catch (e: Throwable) {
            log("initFabric error", e)
        }

        if (isMainProcess) {
            initInMainProcess()
        }
    }

    fun runDelayed(delay: Long, action: (() -> Unit)?) {
        // Wraps the Kotlin function in FunctionRunnable for Handler.postDelayed; delay is in
        // milliseconds.
        mainHandler.postDelayed(action?.let { FunctionRunnable(it) }, delay)
    }

    private fun initInMainProcess() {
        // The three tasks are spread out by RunnableModule delays 1 and 3 and a 1000 ms Handler
        // post. The download dispatcher is set up at once, on this thread, with a download folder
        // under filesDir.
        RunnableModule.startWithDelay(1, AdManagerInitTask)

        runDelayed(1000, FeedbackInitAction)

        RunnableModule.startWithDelay(3, VpnSdkStartTask)
        com.pelvobex.download.DownloadDispatcher.initialize(java.io.File(VpnApplication.getApplication().filesDir, "download"))
    }

    /**
     * Feedback files are rooted at the absolute log directory path; the host, submit path and
     * upload path are fixed fields of this object.
     */
    fun initFeedback() {
        val root = DirectoryHelper.getLogDir(CommonEnv.getContext()).absolutePath
        FeedbackNetworkManager.init(feedbackBaseUrl, feedbackPath, uploadPath, root)
    }

    /**
     * Developer overrides apply only when developer mode is on and a value is stored; otherwise
     * the stored value is cleared, so it does not linger once developer mode is turned off.
     */
    private fun initNetConfig() {
        val netConfigBuilder = AppNetConfig.Builder("shoora")
            .configCrashReporter(ErrorReporter())
            .configParamProvider(PublicParams.getInstance())

        if (DeveloperSettings.instance.developerMode2 && DeveloperSettings.instance.developerBucket2.isNotEmpty()) {
            // toInt throws NumberFormatException on a non-numeric bucket. init's catch then logs
            // it, and the activation coroutine is never launched.
            netConfigBuilder.debugBucketID(DeveloperSettings.instance.developerBucket2.toInt())
        } else {
            DeveloperSettings.instance.setDeveloperBucket("")
        }

        val appNetConfig = netConfigBuilder.build()
        NetworkManager.getInstance(NetConfigService::class.java).setConfig(appNetConfig)

        val packageInfo = VpnApplication.getApplication().packageManager.getPackageInfo(VpnApplication.getApplication().packageName, 0)
        // Adds the first-install time, in epoch milliseconds as a string, as an extra PublicParams
        // entry.
        PublicParams.getInstance().putExtraParam("dev_first_install_time", packageInfo.firstInstallTime.toString())

        // 加一个国家码
        if (DeveloperSettings.instance.developerMode2 && DeveloperSettings.instance.developerCountry2.isNotEmpty()) {
            // The developer country sets the cou param; otherwise the stored developer country is
            // cleared.
            PublicParams.getInstance().putExtraParam("cou", DeveloperSettings.instance.developerCountry2)
        } else {
            DeveloperSettings.instance.setDeveloperCountry("")
        }
    }

    private fun initRemoteConfig() {
        // The !! throws if no application is returned, and init's catch logs it.
        val builder = RemoteConfigBuilder(VpnApplication.getApplication()!!.applicationContext)
        builder.setBaseUrl(hostUrl)
        builder.setConfigPath(configPath)
        builder.setRefreshInterval(900L)
        val config = builder.build()
        RemoteConfigManager.init(config)
    }
}
