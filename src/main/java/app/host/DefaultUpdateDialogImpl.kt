/*
 * Shows an update dialog from either a FragmentActivity or a Fragment host. UpgradeChecker decides
 * whether the upgrade button or the download button is shown. Download and upgrade clicks go to
 * the click callback, and dismissal goes to the optional dismiss callback. setClickCallback must
 * be called before the user presses a button.
 */
package app.host

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.update.UpdateDialogService
import app.update.UpdateInfo
import app.upgrade.UpgradeChecker
import com.zenbenia.feature.update.ui.UpdateDialog

class DefaultUpdateDialogImpl : UpdateDialogService {

	/**
	 * Read only inside click handlers, so an unset callback fails with an uninitialized-property
	 * error at click time, not during show.
	 */
	private lateinit var clickCb: UpdateDialogService.ClickCallback
	private var dismissCallback: ((UpdateDialogService) -> Unit)? = null

	override fun setClickCallback(cb: UpdateDialogService.ClickCallback) {
		this.clickCb = cb
	}

	fun setDismissCallback(callback: ((UpdateDialogService) -> Unit)?) {
		this.dismissCallback = callback
	}

	/** The page the dialog shows on ("home"). */
	var page: String? = null
		private set

	/**
	 * Only records the page; show does not read it.
	 */
	fun setTag(tag: String) {
		page = tag
	}

	override fun show(host: Any, info: UpdateInfo) {
		when (host) {
			is FragmentActivity -> {
				// When an upgrade is available, only the upgrade button shows; otherwise only the
				// download button.
				val isUp = UpgradeChecker.isUpgradeAvailable(host)
				UpdateDialog()
					.setTitle(info.title)
					.setDescription(info.description)
					.setBanner(info.banner)
					.setForceUpdate(info.forceUpdate)
					.setUpgradeVisible(isUp)
					.setDownloadVisible(!isUp)
					.setDismissCallback { dismissCallback?.invoke(this) }
					.setDownloadClickCallback {
						clickCb.onDownloadClick(host)
					}
					.setUpgradeClickCallback { dialog ->
						if (clickCb.isDownloadVisible(host)) {
							dialog.setDownloadVisible(true, true)
						}
						false
					}
					.show(host.supportFragmentManager, "update_dialog")
			}
			is Fragment -> {
				// requireContext throws if the fragment is not attached.
				val isUp = UpgradeChecker.isUpgradeAvailable(host.requireContext())
				UpdateDialog()
					.setTitle(info.title)
					.setDescription(info.description)
					.setBanner(info.banner)
					.setForceUpdate(info.forceUpdate)
					.setUpgradeVisible(isUp)
					.setDownloadVisible(!isUp)
					.setDismissCallback { dismissCallback?.invoke(this) }
					.setDownloadClickCallback {
						clickCb.onDownloadClick(host.requireContext())
					}
					.setUpgradeClickCallback { dialog ->
						if (clickCb.isDownloadVisible(host.requireContext())) {
							dialog.setDownloadVisible(true, true)
						}
						false
					}
					.show(host.childFragmentManager, "update_dialog")
			}
			else -> error("DefaultUpdateDialogImpl not support this DialogHost")
		}
	}
}
