/*
 * Drives the app from one Robolectric test. run() sets the device's clock, qualifiers, operator
 * and network from system properties, launches the start component, runs each comma-separated step
 * against the top activity and then prints the screen. The activity stack lives in controllers,
 * bottom first, and stopped marks the screens that are paused and stopped under a newer one.
 * launch pushes onto that stack; runFor pops finished screens, hands their results down and
 * restarts the screen that comes back. runFor is the only place device time passes: it idles the
 * main looper in 100 ms slices and, after each slice, starts whatever activities the app asked
 * for.
 */
package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import com.zenbenia.feature.feedback.network.FeedbackNetworkManager
import com.zenbenia.testing.DeviceStandIn
import com.zenbenia.testing.ShadowRepeatingValueAnimator
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadow.api.Shadow
import java.time.Duration

/**
 * The README's start command: runs the app under Robolectric as Android would and prints what
 * shows. It holds no app logic: it starts the launcher (or the component named by -Dstart),
 * follows the activities the app starts, runs the main looper through the app's delays, performs
 * the steps named by -Dsteps (click:<id name>[#n][*taps], type:<id name>=<text>, back, wait:<seconds>,
 * tap-notification[:<title text>], network:on|off, start:<activity class>) and prints the screen. The device: -Dqualifiers (Robolectric's
 * qualifiers, e.g. zh), -Doperator (the SIM's and network's MCC+MNC), -Dnetwork=off.
 *
 * -Dstart=<activity or service class> [-Dextras=key=value,...] [-Daction=...] [-Dsteps=click:btnConnect,wait:15]
 */
@RunWith(RobolectricTestRunner::class)
// the app's own classes are instrumented, so the wall clock they read (System.currentTimeMillis,
// nanoTime) is the device's, which the steps move, as a device's clock moves with the time a wait
// lets pass; all but the latency probe (app.net) and the speed test (lib.kit.feature), which time
// network round trips on their own threads as they happen, in real time
@Config(shadows = [ShadowRepeatingValueAnimator::class], instrumentedPackages = ["app.activation.", "app.ads.", "app.base.",
    "app.browser.", "app.bunny.", "app.client.", "app.common.", "app.config.", "app.core.", "app.device.", "app.dialog.",
    "app.dns.", "app.event.", "app.guard.", "app.host.", "app.logging.", "app.mvvm.", "app.netconfig.", "app.proxy.",
    "app.remoteconfig.", "app.service.", "app.settings.", "app.shared.", "app.system.", "app.text.", "app.ui.",
    "app.update.", "app.upgrade.", "app.util.", "base.", "com.app.", "com.appkit.", "com.bindkit.", "com.brilebex.paysdk.",
    "com.brilebex.payumobile.", "com.brilebex.webpay.", "com.common.", "com.free.", "com.lib.", "com.miderex.core.",
    "com.miderex.sdk.", "com.pelvobex.download.", "com.tools.", "com.valvatec.", "com.zenbenia.feature.",
    "com.zenbenia.inpay.", "com.zenbenia.logic.", "common.", "core.", "downloader.", "engine.", "host.", "kit.", "lib.app.",
    "lib.base.", "lib.core.", "lib.feedback.", "lib.host.", "lib.kit.support.", "lib.receiver.", "lib.vpn.", "net.", "sdk.",
    "shared.", "vpn.", "vpnclient.", "vpnkit."])
// the Application is created once that clock is set
@LazyApplication(LazyLoad.ON)
class StartApp {
    /**
     * First read at AppHost.prepare, after the clock is set, so with LazyApplication the
     * Application is created at that point.
     */
    private val app: Application by lazy { RuntimeEnvironment.getApplication() }
    /**
     * The activity stack, bottom first. A finishing entry stays until runFor destroys it, so
     * topActivity skips finishing entries rather than taking the last one.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Entries paused and stopped by a screen above them. runFor restarts one when it comes back to
     * the top, and it destroys a finished one without stopping it a second time.
     */
    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    @Test
    fun run() {
        // the device's clock reads today's date, as a device's does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // the display's frames come as the main looper's clock reaches them, as a device's vsync
        // does, so an animator runs (and repeats) with the time the steps let pass
        ShadowChoreographer.setPaused(true)
        AppHost.prepare(app)
        // A blank or missing property is ignored, so the device keeps Robolectric's default
        // qualifiers.
        System.getProperty("qualifiers")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers(it) }
        System.getProperty("operator")?.takeIf { it.isNotBlank() }?.let {
            val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            telephony.setSimOperator(it)
            telephony.setNetworkOperator(it)
        }
        // Only the exact value off takes the network down; any other value leaves Robolectric's
        // default network in place.
        if (System.getProperty("network") == "off") setNetwork(false)
        val intent = startIntent()
        println("== start: ${intent.component?.className} ${intent.extras ?: ""}")
        launch(intent)
        // Five seconds of device time let the launched screen settle, with its delays run and any
        // activities it starts built, before the first step.
        runFor(Duration.ofSeconds(5))
        // Steps are split on commas, so no argument or typed text can itself hold a comma. Blank
        // entries from doubled commas are skipped.
        for (step in System.getProperty("steps", "").split(',').filter { it.isNotBlank() }) {
            // Appending an empty element gives a verb without a colon an empty argument: back
            // gives (back, empty), and wait:15 gives (wait, 15).
            val (verb, arg) = (step.split(':', limit = 2) + "").let { it[0] to it[1] }
            println("== step: $step")
            // With no live screen left, because the app has finished, the remaining steps are
            // dropped and the screen is printed as it is.
            val top = topActivity() ?: break
            when (verb) {
                // *n: n quick taps, 200 ms apart, as a user's quick taps come
                "click" -> arg.substringBefore('*').let { target ->
                    repeat(arg.substringAfter('*', "1").toInt()) { i ->
                        if (i > 0) runFor(Duration.ofMillis(200))
                        // For click:btn*3 the target is btn and it gets 3 taps, the 2nd and 3rd
                        // each after 200 ms; without * the count defaults to 1. An item of a
                        // showing popup menu wins over a view of the same name, and a view that is
                        // not found makes tap do nothing.
                        menuItem(target)?.invoke() ?: tap(findView(top, target))
                    }
                }
                // the keyboard's action key on an input, as the system hands it to the view (its window has the focus)
                "enter" -> (findView(top, arg) as TextView).run {
                    // Focus comes first, so the action reaches an input that holds it, as with a
                    // keyboard.
                    requestFocus()
                    // If the window has no focus yet, the view root is told it gained focus, so
                    // hasWindowFocus is true when the editor listener runs.
                    if (!hasWindowFocus()) Shadow.extract<ShadowViewRootImpl>(viewRootImpl).callWindowFocusChanged(true)
                    // Only the action bits of imeOptions are passed, so flags set beside the
                    // action are stripped. An input with no action set passes
                    // IME_ACTION_UNSPECIFIED.
                    onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION)
                }
                "type" -> arg.split('=', limit = 2).let { (id, text) -> (findView(top, id) as EditText).setText(text) }
                "network" -> setNetwork(arg == "on")
                "start" -> launch(Intent().setClassName(app, arg))
                "back" -> top.onBackPressed()
                "tap-notification" -> notifications().lastOrNull { n -> n.extras.getCharSequence("android.title")?.contains(arg) ?: arg.isEmpty() }?.contentIntent?.send()
                "wait" -> runFor(Duration.ofSeconds(arg.toLong()))
            }
            // Each step is followed by one second of device time, so whatever it triggers shows
            // before the next step. As a result, wait:n lets n+1 seconds pass in all.
            runFor(Duration.ofSeconds(1))
        }
        printScreen()
    }

    private fun startIntent(): Intent {
        val name = System.getProperty("start")
        val intent = if (name.isNullOrBlank()) {
            // Without -Dstart the launcher activity is used; the !! fails the run if the package
            // has no launcher entry.
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent().setClassName(app, name)
        }
        System.getProperty("action")?.let { intent.action = it }
        // Only pairs holding = are taken. A value may itself contain =, since only the first =
        // splits key from value.
        System.getProperty("extras", "").split(',').filter { it.contains('=') }.forEach {
            val (k, v) = it.split('=', limit = 2)
            // Types are guessed from the text: flag=true puts a Boolean, n=3 puts an Int, and
            // anything else, such as 3.5 or 3000000000 (past Int's range), puts a String.
            when {
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.toIntOrNull() != null -> intent.putExtra(k, v.toInt())
                else -> intent.putExtra(k, v)
            }
        }
        return intent
    }

    private fun launch(intent: Intent) {
        // Every caller passes an intent that names a class: startIntent's, a start step's, or one
        // that runFor saw aimed at the app's own package.
        val cls = Class.forName(intent.component!!.className)
        if (Service::class.java.isAssignableFrom(cls)) {
            // A service is only created and given one start command (flags 0, start id 1). It is
            // not kept in controllers, so it never counts as a screen and is never destroyed here.
            Robolectric.buildService(cls.asSubclass(Service::class.java), intent).create().startCommand(0, 1)
            return
        }
        // CLEAR_TOP (with SINGLE_TOP) brings back a running instance, as the system's task does
        val running = controllers.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        if (running != null && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            // Every screen above it finishes; runFor destroys those entries later.
            controllers.drop(controllers.indexOf(running) + 1).forEach { it.get().finish() }
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                // With SINGLE_TOP the same instance gets onNewIntent and stays on top, and no new
                // screen is built.
                running.newIntent(intent)
                return
            }
            // With CLEAR_TOP alone, the old instance finishes too and a fresh one is built.
            running.get().finish()
        }
        // the screen under a new one pauses, and stops once the new one shows
        val below = controllers.lastOrNull { !it.get().isFinishing && it !in stopped }?.also { it.pause() }
        // setup() runs create, start, postCreate, resume and visible, so the new screen is resumed
        // before the one below it stops.
        controllers += Robolectric.buildActivity(cls.asSubclass(Activity::class.java), intent).setup()
        // It is marked stopped so that runFor restarts it when it returns to the top.
        below?.let { it.stop(); stopped += it }
    }

    /** The view of that id that shows on the top screen, else on the dialog that shows over it; id#n: the n-th shown on the front window. */
    private fun findView(top: Activity, arg: String): View? {
        // The name before # is the id: btnConnect#2 looks up btnConnect and takes its second shown
        // match.
        val name = arg.substringBefore('#')
        // The app's own ids are tried first, then the platform's, such as list in android:id/list.
        val id = top.resources.getIdentifier(name, "id", top.packageName).takeIf { it != 0 }
            ?: top.resources.getIdentifier(name, "id", "android")
        // Only a dialog that is still showing counts. Only the latest dialog is taken, so an older
        // dialog under it is never searched.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        // the n-th of the front window's (the dialog covers the screen under it)
        arg.substringAfter('#', "").toIntOrNull()?.let { return shown(dialog?.window?.decorView ?: top.window.decorView, id).getOrNull(it - 1) }
        // Without #n both windows are searched, and the screen's matches come before the dialog's.
        val shown = listOfNotNull(top.window.decorView, dialog?.window?.decorView).flatMap { shown(it, id) }
        // of several, the one on screen (a pager keeps its other pages laid out beside it)
        return shown.firstOrNull { it.getGlobalVisibleRect(android.graphics.Rect()) } ?: shown.firstOrNull()
            ?: top.findViewById(id) ?: dialog?.findViewById(id)
    }

    /**
     * Collects the shown views with this id in tree order. A hidden parent cuts off its whole
     * subtree, and a match's own children are not searched.
     */
    private fun shown(view: View, id: Int): List<View> = when {
        !view.isShown -> emptyList()
        view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The item of the popup menu that shows, by its id's name or its title, and the tap on it. */
    private fun menuItem(arg: String): (() -> Unit)? = popupMenu()?.let { (items, tap) ->
        items.indexOfFirst { it.title?.toString() == arg || itemName(it) == arg }.takeIf { it >= 0 }?.let { { tap(it) } }
    }

    /**
     * The items of the popup menu that shows (a popup window's menu list, or a platform PopupMenu,
     * which Robolectric keeps without a window) and a tap on the n-th, as the system delivers it.
     */
    private fun popupMenu(): Pair<List<MenuItem>, (Int) -> Unit>? {
        // All window roots the window manager holds; asReversed on the next line searches them
        // from the last one listed.
        val windows = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.mapNotNull { g.getRootView(it) } }
        windows.filter { it.isShown }.asReversed().firstNotNullOfOrNull { menuList(it) }?.let { list ->
            return (0 until list.adapter.count).map { list.adapter.getItem(it) as MenuItem } to
                { i -> list.performItemClick(list.getChildAt(i - list.firstVisiblePosition), i, list.adapter.getItemId(i)) }
        }
        // The platform PopupMenu is used only when no window holds a menu list, and only while its
        // shadow reports it showing.
        val popup = ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing } ?: return null
        val items = (0 until popup.menu.size()).map { popup.menu.getItem(it) }
        // The listener's return value is ignored, and the menu is dismissed either way.
        return items to { i -> shadowOf(popup).onMenuItemClickListener?.onMenuItemClick(items[i]); popup.dismiss() }
    }

    private fun menuList(view: View): ListView? = when {
        // A ListView counts as a menu list only if it has items and its first item is a MenuItem,
        // so an empty menu list is passed over.
        view is ListView && view.adapter?.takeIf { it.count > 0 }?.getItem(0) is MenuItem -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { menuList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Gives the id's entry name, or null when the app's resources don't know the id: the lookup
     * throws, and runCatching turns that into null.
     */
    private fun itemName(item: MenuItem) = runCatching { app.resources.getResourceEntryName(item.itemId) }.getOrNull()

    /** A tap: it goes to the view, or to the clickable view holding it (a list row); a disabled view takes none. */
    private fun tap(view: View?) {
        // Walks up from the view, itself included, to the first clickable one; if none is
        // clickable, the view itself is the target.
        val target = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
        // A disabled target only prints a note, and performClick is skipped.
        if (target != null && !target.isEnabled) println("== (the view is disabled: the tap does nothing)") else target?.performClick()
    }

    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * network and networkInfo are captured at the first setNetwork, before anything is cleared, so
     * network:on brings back the same network after network:off.
     */
    private val network by lazy { connectivity.activeNetwork }
    private val networkInfo by lazy { connectivity.activeNetworkInfo }

    /** The device's network going down or coming back, as the system reports it to apps. */
    private fun setNetwork(on: Boolean) {
        val net = network
        // With no active network at first use, a connected Wi-Fi info is built to report when the
        // network comes back on.
        val info = networkInfo ?: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // Off clears the active network info, so activeNetworkInfo reads null, as on a device
        // without a network.
        shadowOf(connectivity).setActiveNetworkInfo(if (on) info else null)
        shadowOf(connectivity).setDefaultNetworkActive(on)
        shadowOf(connectivity).networkCallbacks.forEach { if (on) it.onAvailable(net) else it.onLost(net) }
        // The old connectivity broadcast follows the callbacks, for receivers that still listen
        // for it.
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * tap-notification sends the content intent of the last notification whose title contains the
     * argument. An empty argument matches every notification, and a notification without a title
     * matches only an empty argument.
     */
    private fun notifications() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Runs the main looper in steps, starting each activity and service the app asks for. */
    private fun runFor(duration: Duration) {
        var left = duration
        // Time passes in whole 100 ms slices: 250 ms runs three slices (300 ms in all), and zero
        // runs none.
        while (!left.isNegative && !left.isZero) {
            // idleFor moves the main looper's clock 100 ms ahead and runs whatever falls due
            // within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20) // the VPN service's own threads and helper programs run in real time
            left = left.minusMillis(100)
            AppHost.pump(app, topActivity())
            while (true) {
                // Drains every activity the app asked for since the last slice, including ones
                // started while draining.
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.action == "android.content.pm.action.REQUEST_PERMISSIONS") continue // the system's dialog: AppHost answers it
                // Only intents for the app's own package become screens here. Others go to
                // DeviceStandIn.receive, and one it does not take is printed if it names a
                // component or an action.
                if (next.component?.packageName == app.packageName) launch(next)
                else if (!DeviceStandIn.receive(next) && (next.component != null || next.action != null)) println("== the app opened another app: ${next.component?.flattenToShortString() ?: next.action}")
                // an app of the device that answers (the UPI app) hands its result to the screen that started it
                DeviceStandIn.answer(next)?.let { (code, data) ->
                    println("== ${next.`package`} (${next.dataString}) answered: ${data.extras?.let { e -> e.keySet().joinToString { "$it=${e.get(it)}" } }}")
                    // The result goes to whatever is on top at this point, which may be a screen
                    // that launch has just pushed. Any failure in delivering it is dropped.
                    topActivity()?.let { runCatching { shadowOf(it).receiveResult(next, code, data) } }
                }
            }
            // Finished screens are torn down once per slice, after the newly requested screens
            // were started.
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { finished ->
                // the system hands a finished screen's result to the screen under it that asked for one
                val child = finished.get()
                // The parent is the entry just below the finished one; the bottom screen has none,
                // so its result goes to no one.
                controllers.getOrNull(controllers.indexOf(finished) - 1)?.get()?.let { parent ->
                    runCatching { shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent) }
                }
                val wasStopped = stopped.remove(finished)
                // A screen that was never stopped still has to pause, and then stop before it is
                // destroyed; a stopped one only needs destroy.
                if (!wasStopped) finished.pause()
                controllers.remove(finished)
                // the screen that comes back to the top starts and resumes before the finished one stops
                controllers.lastOrNull { !it.get().isFinishing }?.takeIf { stopped.remove(it) }?.restart()?.resume()
                if (wasStopped) finished.destroy() else finished.stop().destroy()
            }
        }
    }

    /**
     * The newest entry that is not finishing, or null when every screen has finished.
     */
    private fun topActivity(): Activity? = controllers.map { it.get() }.lastOrNull { !it.isFinishing }

    private fun printScreen() {
        val top = topActivity()
        println("== screen: ${top?.javaClass?.name ?: "(none, the app has finished)"}")
        top?.window?.decorView?.let { printViews(it, "  ") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // A dialog prints only if it shows and belongs to the top screen or to no activity, so a
        // dialog left by a covered screen is skipped.
        if (dialog != null && dialog.isShowing && (dialog.ownerActivity == null || dialog.ownerActivity == top)) {
            println("== dialog: ${dialog.javaClass.name}")
            dialog.window?.decorView?.let { printViews(it, "  ") }
        }
        popupMenu()?.let { (items, _) ->
            println("== popup menu:")
            items.forEach { println("  [${itemName(it)}] ${it.title}") }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        FeedbackNetworkManager.sent.forEach { println("== feedback back end received: from=${it.from} \"${it.content}\"") }
        notifications().forEach { n ->
            val texts = mutableListOf<String>()
            // The notification's custom layout is inflated so its non-empty texts can be collected
            // in tree order. A notification without one prints its title only.
            n.contentView?.let { rv -> printRemote(rv.apply(app, null), texts) }
            println("== notification: ${n.extras.getCharSequence("android.title") ?: ""} ${texts.joinToString(" | ")}")
        }
    }

    private fun printRemote(view: View, out: MutableList<String>) {
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) printRemote(view.getChildAt(i), out)
    }

    private fun drawableName(view: ImageView): String {
        // Only a drawable that Robolectric knows was made from a resource has an id. Any other
        // drawable, or none at all, gives 0 and an empty name.
        val res = view.drawable?.let { shadowOf(it).createdFromResId } ?: 0
        return if (res > 0) runCatching { view.resources.getResourceEntryName(res) }.getOrDefault("") else ""
    }

    private fun printViews(view: View, indent: String) {
        // A view that is not visible hides its whole subtree from the printout.
        if (view.visibility != View.VISIBLE) return
        // A view without an id, or with one the resources don't know, prints without a [name].
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // CompoundButton is tested first because it is also a TextView. It prints its on/off state
        // even with no text, a TextView prints only visible text, and an image prints only when it
        // has an id.
        when {
            view is CompoundButton -> println("$indent[${id ?: "switch"}] ${if (view.isChecked) "on" else "off"}${if (view.isEnabled) "" else " (disabled)"} ${view.text}")
            view is TextView && view.text.isNotBlank() -> println("$indent${id?.let { "[$it] " } ?: ""}${view.text}")
            view is ImageView && id != null -> println("$indent[$id] image ${drawableName(view)}".trimEnd())
        }
        // Children print at the same indent, so the output is flat, in tree order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }
}
