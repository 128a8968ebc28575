/*
 * Base screen that runs three overridable setup hooks in order when it is created, then paints the
 * status bar with the background colour and clears its system UI flags. It also forwards activity
 * results to one optional callback and turns the toolbar home button into a back press. It styles
 * the action bar and posts work to a main-looper handler. showBlockDialogIfNeed reads the system
 * language and network operator and tells the caller whether to block.
 */
package com.free.vpn.library.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.free.vpn.library.R
import lib.app.base.tools.pkg.UpgradeChecker
import app.dialog.ConnectResultDialog
import app.dialog.ResultDismissNoop
import app.device.DeveloperSettings
import app.device.SystemUtils
import app.device.TelephonyUtils
import lib.kit.support.base.ext.ExtraReader
import lib.kit.support.base.ext.ResourceHelper
import app.logging.TaggedLogger
import lib.kit.support.base.ext.dev.DevModeReporter
import kotlin.LazyThreadSafetyMode

abstract class BaseActivity : AppCompatActivity, ExtraReader, ResourceHelper, TaggedLogger {

    /**
     * Lazy with no locking, so it should be read on one thread; each subclass gets its own runtime
     * class name.
     */
    override val TAG: String by simpleLazy { javaClass.simpleName }
    /**
     * Bound to the main looper, so blocks given to post and postDelayed run on the UI thread even
     * when posted from elsewhere.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun extraBundle(): Bundle? = intent.extras

    override fun basicContext(): Context = this

    /**
     * A layout id of 0 makes AppCompatActivity inflate nothing, so subclasses using this
     * constructor set their own content view.
     */
    constructor() : this(0)

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hooks run after super, so a constructor layout is already inflated: data first, then
        // the views that may use it, then the models that may fill them.
        initData()
        initViews()
        initModels()

        window.statusBarColor = resources.getColor(R.color.colorBackground)
        setStatusBarLightMode(this, false)
    }

    open fun initData() {}

    open fun initViews() {}

    open fun initModels() {}

    /**
     * Holds at most one callback; a later call to the setter replaces the earlier one.
     */
    private var activityResultCallBack: ((Int, Int, Intent?) -> Unit)? = null

    /**
     * Lets a dialog shown over this screen take the results of the screens it starts.
     */
    fun setActivityResultCallBack(callBack: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultCallBack = callBack
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the platform dispatch and gets every request code, so the callback must
        // filter codes itself.
        activityResultCallBack?.invoke(requestCode, resultCode, data)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow carries this id; it is handled as a back press and reported as
        // consumed.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setActionBar(title: String, isBack: Boolean = true) {
        supportActionBar?.let {
            it.title = title
            it.setDisplayHomeAsUpEnabled(isBack)
        }
        setActionBarBackground()
    }

    fun setActionBar(@StringRes title: Int, isBack: Boolean = true) {
        setActionBar(getString(title), isBack)
    }

    private fun setActionBarBackground() {
        window.statusBarColor = resources.getColor(R.color.colorBackground)

        // Delayed so the decor has time to create the platform status bar background view; if no
        // view is found, the safe call skips the step.
        postDelayed(100) {
            supportActionBar?.elevation = 0f
            val statusBarBackgroundId = resources.getIdentifier("statusBarBackground", "id", "android")
            val statusBarBackground = window.findViewById<View>(statusBarBackgroundId)
            statusBarBackground?.background = getDrawable(R.drawable.action_bar_background)
        }
        supportActionBar?.setBackgroundDrawable(getDrawable(R.drawable.action_bar_background))
    }

    /**
     * 设置状态栏字体图标颜色，仅在6.0以上版本生效
     * @param activity
     * @param dark    是否把状态栏字体及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     */
    fun setStatusBarLightMode(activity: Activity, dark: Boolean): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= 23) {
            if (dark) {
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Zero clears every system UI flag, not only the light one, so fullscreen flags
                // set earlier are dropped as well.
                activity.window.decorView.systemUiVisibility = 0
            }
            result = true
        }
        return result
    }


    fun backToHome() {
        val home = Intent(Intent.ACTION_MAIN)
        // The new task flag lets the launcher start from this context; if starting it throws, the
        // normal back behaviour runs instead.
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        try {
            startActivity(home)
        } catch (e: Throwable) {
            log("back to home", e)
            super.onBackPressed()
        }
    }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        handler.postDelayed(block, delayMillis)
    }

    fun <T> simpleLazy(block: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, block)

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden view takes up no layout space.
     */
    fun visibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    /** Full screen: the content is laid out under the status and navigation bars, which hide. */
    fun hideSystemUiForFullscreen() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun checkInstallInSdcard(): Boolean {
        // A native library path under this folder counts as an install on external storage; the
        // dialog's callback then finishes this screen.
        if (applicationInfo.nativeLibraryDir.contains("mnt/asec")) {
            val title = getString(R.string.service_unavailable)
            val message = getString(R.string.install_in_sdcard)
            ConnectResultDialog(this, title, message, false, false, ResultDismissNoop.INSTANCE) {
                finish()
            }.show()
            return true
        }
        return false
    }

    fun showBlockDialogIfNeed(): Boolean {
        // Missing values become empty strings, which match neither prefix checked below.
        val language = SystemUtils.getSystemLanguage() ?: ""
        val countryCode = TelephonyUtils.getCountryCode(this) ?: ""
        val networkOperator = TelephonyUtils.getNetworkOperator(this) ?: ""
        log("lang: $language mcc: $networkOperator iso: $countryCode")

        val languageBlock = language.startsWith("zh")
        val networkBlock = networkOperator.startsWith("460")

        // A match on either prefix blocks unless developer mode 2 is on, which also sends a
        // report, or the named package is installed; for example, language zh-CN with mode off and
        // no package returns true.
        if (languageBlock || networkBlock) {
            if (DeveloperSettings.instance.developerMode2) {
                DevModeReporter.report()
                log("developerMode, not block")
            }
            else if (UpgradeChecker.isInstalled(this, "com.flatin.vpnenter")) {
                log("internal use, not block")
            }
            else {
                return true
            }
        }
        // Returns false when neither prefix matches, or when a match is let through by one of the
        // two exceptions.
        return false
    }

}
