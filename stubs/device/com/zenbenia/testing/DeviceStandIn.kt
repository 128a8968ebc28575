// Stand-in for the device around the app: other apps installed on it (each with a launcher
// entry, as the per-app VPN screen lists them; Notes also takes shared text and prints what it
// receives) and the web server of the app's pages and of the
// browser's analyzer (the settings web_pages_base and browser_analyzer_url point at it), serving
// the files of stubs/device/pages on this machine, with the films of the page cats.html (1 MB, 4 MB
// and 4 MB; its fourth, cats-360.mp4, is missing). One of the apps is a UPI app: it opens upi://pay
// links and takes no money, answering each as a UPI app answers a payment not made.
package com.zenbenia.testing

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.pelvobex.testing.FileServerStandIn
import java.io.File
import org.robolectric.Shadows.shadowOf

object DeviceStandIn {
    const val PAGES_PORT = 8397
    const val UPI_APP = "com.example.upi"

    /** Package name and label of the apps installed on the device. */
    val APPS = listOf(
        "com.example.browser" to "Browser", "com.example.mail" to "Mail", "com.example.maps" to "Maps",
        "com.example.music" to "Music", "com.example.notes" to "Notes", "com.example.photos" to "Photos",
        "com.example.video" to "Video", UPI_APP to "UPI Pay"
    )

    private var server: FileServerStandIn? = null

    fun prepare(app: Application) {
        install(app, APPS)
        if (server == null) server = FileServerStandIn(pages(), PAGES_PORT)
    }

    fun install(app: Application, apps: List<Pair<String, String>>) {
        val pm = shadowOf(app.packageManager)
        for ((pkg, label) in apps) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
            val launcher = ComponentName(pkg, "$pkg.MainActivity")
            pm.addActivityIfNotPresent(launcher)
            pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            if (pkg == UPI_APP) pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
            if (pkg == SHARE_TARGET) ComponentName(pkg, "$pkg.ShareActivity").let {
                pm.addActivityIfNotPresent(it)
                pm.addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }
    }

    /**
     * The result an app of the device hands back to the screen that started it, or null: the UPI
     * app, opened on a payment link, moves no money and answers the payment failed (the response
     * extra of the UPI linking spec, with the link's transaction reference).
     */
    fun answer(intent: Intent): Pair<Int, Intent>? {
        // Only an intent naming the UPI app's package is answered; an implicit upi: link that the
        // device would resolve to that app gets null here.
        if (intent.`package` != UPI_APP || intent.data?.scheme != "upi") return null
        return Activity.RESULT_OK to Intent().putExtra("response", "Status=FAILURE&txnRef=${intent.data?.getQueryParameter("tr")}")
    }

    /** The example app that takes shared text. */
    const val SHARE_TARGET = "com.example.notes"

    /** An intent the app started for another app: the share target takes shared text and prints it; true when it took it. */
    fun receive(intent: Intent): Boolean {
        // Only an intent with the share target's component set is taken, and its text is only
        // printed.
        if (intent.action != Intent.ACTION_SEND || intent.component?.packageName != SHARE_TARGET) return false
        println("== shared to ${APPS.toMap()[SHARE_TARGET]}: ${intent.getStringExtra(Intent.EXTRA_TEXT)}")
        return true
    }

    /** The pages with the films beside them, in the build's folder; a film is written once. */
    private fun pages(): File = File("target/served-pages").also {
        File("stubs/device/pages").copyRecursively(it, overwrite = true)
        for ((film, mb) in listOf("cats.mp4" to 1, "cats-480.mp4" to 4, "cats-1080.mp4" to 4)) {
            val file = File(it, film)
            // The films are a byte pattern, not playable video; only their sizes are as stated,
            // and a file already of that size is left as it is.
            if (file.length() != (mb shl 20).toLong()) file.writeBytes(ByteArray(mb shl 20) { i -> (i % 251).toByte() })
        }
    }
}
