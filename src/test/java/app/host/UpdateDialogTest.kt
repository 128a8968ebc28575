/*
 * Drives the update dialog inside a Robolectric activity and checks which of its two buttons
 * shows, depending on whether the store package is installed, and what a click on each one does.
 * The click callback built into impl records download clicks in clicks and reads
 * downloadAfterUpgrade to decide whether download may show, so a test can flip that flag to steer
 * the dialog. setUp has to run before show(), because show() needs the activity the controller
 * builds. show() idles the main looper so the fragment transaction commits before the dialog's
 * view is looked up.
 */
package app.host

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.update.UpdateDialogService
import app.update.UpdateInfo
import com.miderex.testing.VpnTestSetup
import com.zenbenia.feature.update.R
import com.zenbenia.feature.update.ui.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<FragmentActivity>
    private val host get() = controller.get()
    /**
     * Each entry records one download click along with the simple class name of the context passed
     * in. A test that expects no download click expects this list to be empty.
     */
    private val clicks = mutableListOf<String>()
    /**
     * The callback's isDownloadVisible returns this value. The store test sets it to true partway
     * through so the download button can come back.
     */
    private var downloadAfterUpgrade = false

    private val impl = DefaultUpdateDialogImpl().apply {
        setClickCallback(object : UpdateDialogService.ClickCallback {
            override fun onDownloadClick(context: Context): Boolean {
                clicks += "download from ${context.javaClass.simpleName}"
                return true
            }

            override fun isDownloadVisible(context: Context) = downloadAfterUpgrade
        })
    }

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    private fun show(): View {
        impl.show(host, UpdateInfo("New version", "Faster servers", null, false))
        shadowOf(Looper.getMainLooper()).idle()
        return (host.supportFragmentManager.findFragmentByTag("update_dialog") as UpdateDialog).requireView()
    }

    private fun View.visibilityOf(id: Int) = findViewById<TextView>(id).visibility

    /**
     * Registering a package under this name is the only thing that separates the two cases. With
     * it, the same show() hides download and shows upgrade.
     */
    private fun installStore() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })

    @Test
    fun withoutAStoreOnlyDownloadShowsAndItReportsTheClickAndCloses() {
        var dismissedBy: UpdateDialogService? = null
        impl.setDismissCallback { dismissedBy = it }
        val view = show()
        assertEquals(View.VISIBLE, view.visibilityOf(R.id.button_download))
        assertEquals(View.GONE, view.visibilityOf(R.id.button_upgrade))

        view.findViewById<TextView>(R.id.button_download).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("download from FragmentActivity"), clicks)
        assertNull(host.supportFragmentManager.findFragmentByTag("update_dialog"))
        assertSame(impl, dismissedBy)
    }

    @Test
    fun withAStoreOnlyUpgradeShowsAndDownloadComesBackWhenAllowed() {
        installStore()
        val view = show()
        assertEquals(View.GONE, view.visibilityOf(R.id.button_download))
        assertEquals(View.VISIBLE, view.visibilityOf(R.id.button_upgrade))

        // the user goes to the store and comes back: the dialog stays, with download only once allowed
        upgradeAndComeBack(view)
        assertEquals(View.GONE, view.visibilityOf(R.id.button_download))
        downloadAfterUpgrade = true
        upgradeAndComeBack(view)
        assertEquals(View.VISIBLE, view.visibilityOf(R.id.button_download))
        // Neither the upgrade clicks nor the reappearance of the download button count as a
        // download click.
        assertEquals(emptyList<String>(), clicks)
    }

    private fun upgradeAndComeBack(view: View) {
        view.findViewById<TextView>(R.id.button_upgrade).performClick()
        // Pausing through to resuming is what leaving for the store and coming back does to the
        // host. The upgrade click must not have closed the dialog, so after the cycle the fragment
        // must still hold the very same view.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(view, (host.supportFragmentManager.findFragmentByTag("update_dialog") as UpdateDialog).requireView())
    }
}
