/*
 * Shows an update prompt with a title, a description, a banner image and two action buttons, set
 * up through chainable setters that each return the same instance. The setters store values in
 * fields, and onViewCreated applies them to the inflated layout once it exists; the visibility
 * setters also change the live view if one is already there. Tapping a button runs its callback
 * and then may dismiss, and every dismissal ends in dismissCallback. In force-update mode the
 * close icon is hidden, button taps never dismiss and the dialog cannot be cancelled.
 */
package com.zenbenia.feature.update.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView

import app.event.EventTracker
import com.bumptech.glide.Glide
import com.zenbenia.feature.update.R

class UpdateDialog : AppCompatDialogFragment() {
    private var description: String? = null
    private var imageUrl: String? = null
    private var titleText: String? = null
    /**
     * By default the upgrade button is visible and the download button is hidden until
     * setDownloadVisible changes it.
     */
    private var upgradeShow: Boolean = true
    private var downloadShow: Boolean = false
    /**
     * This is a pending request set by a delayed setDownloadVisible call; onStart consumes it and
     * clears it.
     */
    private var willShowDownload: Boolean = false
    /**
     * This runs after every dismissal through onDismiss, including the close icon, button taps and
     * outside code calling dismiss.
     */
    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null
    /**
     * onViewCreated reads this to hide the close icon and block cancelling, and each button tap
     * reads it again.
     */
    private var forceUpdate: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The content is not set here; it comes from the layout inflated in onCreateView.
        return AppCompatDialog(context, R.style.Base_Theme_AppCompat_Dialog_Alert_NoActionBar)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dismissCallback?.invoke(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.updater_dialog_update, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Checking downloadShow means the event is logged only when the button was not already
        // shown, and clearing the flags stops later onStart calls from repeating it. For example,
        // setDownloadVisible(true, delayed = true) followed by onStart logs the event once and
        // reveals the button; a second onStart does nothing.
        if (this.willShowDownload && !this.downloadShow) {
            EventTracker.logEvent("update_download_dialog")
            this.downloadShow = true
            this.willShowDownload = false
            requireView().findViewById<TextView?>(R.id.button_download)?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title and description replace the layout's text only when they were set, so otherwise
        // the layout's own text stays.
        if (this.titleText != null) {
            requireView().findViewById<TextView>(R.id.title).text = titleText
        }
        if (this.description != null) {
            requireView().findViewById<TextView>(R.id.content).text = description
        }
        // Without a callback the dialog closes; a callback returning false keeps it open
        requireView().findViewById<TextView>(R.id.button_download)
            .setOnClickListener {
                if ((this.downloadClickCallback?.invoke(this) ?: true) && !this.forceUpdate) {
                    this.dismiss()
                }
            }
        requireView().findViewById<TextView>(R.id.button_upgrade)
            .setOnClickListener {
                if ((this.upgradeClickCallback?.invoke(this) ?: true) && !this.forceUpdate) {
                    this.dismiss()
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener { dismiss() }

        // isEmpty treats null and "" the same, so both show the bundled banner; otherwise Glide
        // loads the URL into the image view, tied to this fragment's lifecycle.
        if (TextUtils.isEmpty(this.imageUrl)) {
            requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(R.drawable.updater_banner)
        } else {
            imageUrl?.let {
                Glide.with(this).load(it).into(requireView().findViewById<AppCompatImageView>(R.id.image))
            }
        }

        // The stored flags are applied here, so setters called before the view existed still take
        // effect.
        requireView().findViewById<TextView>(R.id.button_download).visibility =
            if (this.downloadShow) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.button_upgrade).visibility = if (this.upgradeShow) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.close).visibility = if (this.forceUpdate) View.GONE else View.VISIBLE

        if (this.forceUpdate) {
            // This is only ever set to false here, never back to true, and it is applied only
            // while the view is being created.
            isCancelable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null or empty URL makes onViewCreated fall back to the default banner.
     */
    fun setBanner(url: String?): UpdateDialog {
        this.imageUrl = url
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        this.description = desc
        return this
    }

    fun setDismissCallback(callback: ((UpdateDialog) -> Unit)?): UpdateDialog {
        this.dismissCallback = callback
        return this
    }

    fun setDownloadClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.downloadClickCallback = callback
        return this
    }

    // When delayed, the download button is shown on the next onStart
    fun setDownloadVisible(visible: Boolean, delayed: Boolean = false): UpdateDialog {
        // A delayed call with visible = false only clears a pending request; it does not hide a
        // button that is already shown.
        if (delayed) {
            this.willShowDownload = visible
        } else {
            // When no view exists yet, only the flag is stored, and onViewCreated applies it
            // later.
            view?.findViewById<TextView?>(R.id.button_download)?.visibility =
                if (visible) View.VISIBLE else View.GONE
            this.downloadShow = visible
        }
        return this
    }

    fun setForceUpdate(forceUpdate: Boolean): UpdateDialog {
        // The close icon changes at once if a view exists, but cancelability is only set the next
        // time onViewCreated runs.
        view?.findViewById<ImageView>(R.id.close)?.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        this.forceUpdate = forceUpdate
        return this
    }

    fun setTitle(title: String): UpdateDialog {
        this.titleText = title
        return this
    }

    fun setUpgradeClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.upgradeClickCallback = callback
        return this
    }

    fun setUpgradeVisible(visible: Boolean): UpdateDialog {
        view?.findViewById<TextView>(R.id.button_upgrade)?.visibility = if (visible) View.VISIBLE else View.GONE
        this.upgradeShow = visible
        return this
    }
}
