/*
 * Shows the update dialog inside an activity's or a fragment's fragment manager. setClickCallback
 * must be called before any button press, because clickCb is lateinit and the click lambdas read
 * it. dismissCallback is optional. Whether the upgrade or download button appears is decided once,
 * from UpgradeChecker, when the dialog is built.
 */
package app.update.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.util.UpgradeChecker
import app.update.api.UpdateDialogService
import app.update.model.UpdateInfo
import com.zenbenia.feature.update.ui.UpdateDialog

/**
 * 默认的最新版本提示对话框
 */
class DefaultUpdateDialogImpl : UpdateDialogService {

    private lateinit var clickCb: UpdateDialogService.ClickCallback
    private var dismissCallback: ((UpdateDialogService) -> Unit)? = null

    override fun setClickCallback(cb: UpdateDialogService.ClickCallback) {
        clickCb = cb
    }

    override fun showDialog(host: Any, info: UpdateInfo) {
        when (host) {
            is FragmentActivity -> {
                // Exactly one of the two buttons starts visible: a true showFc shows upgrade, a
                // false one shows download.
                val showFc = UpgradeChecker.isUpgradeVisible(host)
                // Inside the dismiss lambda, this is the DefaultUpdateDialogImpl, not the dialog,
                // which matches the callback's UpdateDialogService parameter.
                UpdateDialog()
                    .setTitle(info.title)
                    .setDescription(info.description)
                    .setBanner(info.banner)
                    .setUpgradeVisible(showFc)
                    .setDownloadVisible(!showFc)
                    .setDismissCallback { dismissCallback?.invoke(this) }
                    .setDownloadClickCallback { clickCb.onDownloadClick(host) }
                    .setUpgradeClickCallback {
                        // Pressing upgrade reveals the download button when the callback allows
                        // it; both branches return false to UpdateDialog.
                        if (clickCb.isDownloadVisible(host)) {
                            it.setDownloadVisible(true, true)
                            false
                        } else {
                            false
                        }
                    }
                    .setForceUpdate(info.forceUpdate)
                    .show(host.supportFragmentManager, "update_dialog")
            }
            is androidx.fragment.app.Fragment -> {
                // A fragment host uses its context for checks and clicks and shows in
                // childFragmentManager; requireContext throws if the fragment is detached when a
                // click arrives.
                val showFc = UpgradeChecker.isUpgradeVisible(host.requireContext())
                UpdateDialog()
                    .setTitle(info.title)
                    .setDescription(info.description)
                    .setBanner(info.banner)
                    .setUpgradeVisible(showFc)
                    .setDownloadVisible(!showFc)
                    .setDismissCallback { dismissCallback?.invoke(this) }
                    .setDownloadClickCallback { clickCb.onDownloadClick(host.requireContext()) }
                    .setUpgradeClickCallback {
                        if (clickCb.isDownloadVisible(host.requireContext())) {
                            it.setDownloadVisible(true, true)
                            false
                        } else {
                            false
                        }
                    }
                    .setForceUpdate(info.forceUpdate)
                    .show(host.childFragmentManager, "update_dialog")
            }
            else -> {
                // Any other host type, including a plain Activity or Context, is rejected.
                throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
            }
        }
    }
}
