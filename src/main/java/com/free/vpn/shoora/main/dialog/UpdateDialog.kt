/*
 * Shows an update prompt as a dialog fragment with a title, description, banner image, download
 * and upgrade buttons and a close icon. The fluent setters store values in fields, because the
 * view may not exist yet. onViewCreated then copies those fields into the inflated layout, while
 * the visibility setters also change the live view when there is one. A delayed download request
 * waits in willShowDownload until the next onStart reveals the button and sends a tracking event.
 * Button callbacks decide whether the dialog closes, and dismissCallback is called from onDismiss.
 */
package com.free.vpn.shoora.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.common.core.android.helper.image.RoundedCornersBitmapTransformation
import com.stats.sdk.track.event.EventTracker

import com.free.vpn.bunny.R
import com.free.vpn.shoora.R.id

import me.jessyan.autosize.utils.AutoSizeUtils

class UpdateDialog : AppCompatDialogFragment() {
  private var titleText: String? = null
  private var description: String? = null
  private var imageUrl: String? = null
  /**
   * These hold the remembered visibility of the two buttons and are applied in onViewCreated; by
   * default only the upgrade button shows.
   */
  private var upgradeShow: Boolean = true
  private var downloadShow: Boolean = false
  /**
   * setDownloadVisible sets this when called with delay, and onStart uses it up once; onStart then
   * sets downloadShow, so the reveal and its tracking event happen a single time.
   */
  private var willShowDownload = false
  private var dismissCallback: ((UpdateDialog) -> Unit)? = null
  /**
   * Click callbacks return whether the dialog should close after the click.
   */
  private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
  private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null

  /**
   * Builds the dialog with the VpnDialog theme rather than the default one.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AppCompatDialog(context, R.style.VpnDialog)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.dialog_update, container, false)
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Runs after the base dismissal and passes this dialog instance to the caller.
    dismissCallback?.invoke(this)
  }

  override fun onStart() {
    super.onStart()
    // This only acts when a reveal is pending and the button is not yet shown. For example, after
    // setDownloadVisible(true, true) the first onStart shows the button and tracks once, and a
    // later onStart does nothing.
    if (willShowDownload && !downloadShow) {
      EventTracker.track("update_download_dialog")
      downloadShow = true
      willShowDownload = false
      requireView().findViewById<TextView>(id.button_download)?.visibility = View.VISIBLE
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The title and content views keep the layout's own text when no value was set.
    titleText?.let {
      requireView().findViewById<TextView>(id.title)
        .text = it
    }
    description?.let {
      requireView().findViewById<TextView>(id.content)
        .text = it
    }
    requireView().findViewById<TextView>(id.button_download)
      .setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // Closes unless the callback returns false; with no callback the result is null, which
          // is not false, so the dialog closes.
          if (downloadClickCallback?.invoke(
              this@UpdateDialog
            ) != false
          ) {
            dismiss()
          }
        }
      })
    requireView().findViewById<TextView>(id.button_upgrade)
      .setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          if (upgradeClickCallback?.invoke(
              this@UpdateDialog
            ) != false
          ) {
            dismiss()
          }
        }
      })
    requireView().findViewById<AppCompatImageView>(id.close).setOnClickListener {
      dismiss()
    }
    // Falls back to the bundled banner drawable when the URL is null or empty; both branches round
    // only the top corners by 4 dp.
    if (TextUtils.isEmpty(imageUrl)) {
      Glide.with(this).load(R.drawable.updater_banner).apply(
        bitmapTransform(
          RoundedCornersBitmapTransformation(
            AutoSizeUtils.dp2px(
              context,
              4f
            ), RoundedCornersBitmapTransformation.CornerType.TOP
          )
        )
      ).into(
        requireView().findViewById<AppCompatImageView>(id.image)
      )
    } else {
      Glide.with(this).load(imageUrl).apply(
        bitmapTransform(
          RoundedCornersBitmapTransformation(
            AutoSizeUtils.dp2px(
              context,
              4f
            ), RoundedCornersBitmapTransformation.CornerType.TOP
          )
        )
      ).into(
        requireView().findViewById<AppCompatImageView>(id.image)
      )
    }

    // Applied last so that visibility setter calls made before the view existed take effect here.
    requireView().findViewById<TextView>(id.button_download).visibility = if (downloadShow) View.VISIBLE else View.GONE
    requireView().findViewById<TextView>(id.button_upgrade).visibility = if (upgradeShow) View.VISIBLE else View.GONE
  }

  fun setBanner(banner: String?): UpdateDialog {
    imageUrl = banner
    return this
  }

  fun setDescription(desc: String): UpdateDialog {
    this.description = desc
    return this
  }

  fun setDismissCallback(callback: ((UpdateDialog) -> Unit)?): UpdateDialog {
    dismissCallback = callback
    return this
  }

  fun setDownloadClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
    downloadClickCallback = callback
    return this
  }

  // With delay set, the download button is only revealed on the next onStart.
  fun setDownloadVisible(visible: Boolean, delay: Boolean = false): UpdateDialog {
    // setDownloadVisible(false, true) clears a pending reveal but leaves an already shown button
    // visible, because downloadShow is untouched.
    if (delay) {
      willShowDownload = visible
    } else {
      // view is null before onCreateView, so then only the field is stored and onViewCreated
      // applies it later.
      view?.findViewById<TextView>(id.button_download)?.visibility =
        if (visible) View.VISIBLE else View.GONE
      this.downloadShow = visible
    }
    return this
  }

  fun setTitle(title: String): UpdateDialog {
    titleText = title
    return this
  }

  fun setUpgradeClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
    this.upgradeClickCallback = callback
    return this
  }

  fun setUpgradeVisible(visible: Boolean): UpdateDialog {
    // Like the download setter, this records the field so that onViewCreated can apply it when no
    // view exists yet.
    view?.findViewById<TextView>(id.button_upgrade)?.visibility =
      if (visible) View.VISIBLE else View.GONE
    this.upgradeShow = visible
    return this
  }
}
