// Stand-in for the device around the app: other apps installed on it (each with a launcher
// entry, as the per-app VPN screen lists them) and the web server of the app's pages (the setting
// web_pages_base points at it), serving the files of stubs/device/pages on this machine.
package com.zenbenia.testing

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.robolectric.Shadows.shadowOf

object DeviceStandIn {
    const val PAGES_PORT = 8397

    /** Package name and label of the apps installed on the device. */
    val APPS = listOf(
        "com.example.browser" to "Browser", "com.example.mail" to "Mail", "com.example.maps" to "Maps",
        "com.example.music" to "Music", "com.example.notes" to "Notes", "com.example.photos" to "Photos",
        "com.example.video" to "Video"
    )

    private var server: HttpServer? = null

    fun prepare(app: Application) {
        install(app, APPS)
        if (server == null) server = servePages(File("stubs/device/pages").absoluteFile)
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
        }
    }

    private fun servePages(root: File): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", PAGES_PORT), 0).apply {
        createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.trimStart('/'))
            val body = if (file.isFile && file.canonicalPath.startsWith(root.canonicalPath)) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
}
