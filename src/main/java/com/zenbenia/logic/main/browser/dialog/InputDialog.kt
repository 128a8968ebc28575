/*
 * Shows a single-line text prompt with a title, an optional hint and optional prefilled text, and
 * hands the typed text to a callback. The builder-style setters only store values in fields, so
 * call them before the dialog is shown: onActivityCreated copies those values into the views once.
 * onViewCreated runs earlier and attaches the input watcher and both button handlers, so the later
 * setText of prefilled content already updates whether the positive button is enabled. When
 * keepExtension is on, everything from the first dot is held back from the field and appended
 * again to the text passed to the positive callback.
 */
package com.zenbenia.logic.main.browser.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.zenbenia.logic.R
import core.common.browser.ext.setOnDebouncedClick
import com.valvatec.base.dialog.BaseDialog

/**
 * Input dialog
 */
class InputDialog : BaseDialog() {

    private var titleText: String? = null
    private var contentText: String? = null
    private var contentHint: String? = null
    private var showKeyboard = false
    private var inputFilter: Array<InputFilter?>? = null
    /**
     * The return value decides whether the dialog closes: false keeps it open, for example to
     * reject a name, and true dismisses it.
     */
    private var positiveCallback: ((InputDialog, String) -> Boolean)? = null
    private var negativeCallback: (() -> Unit)? = null
    private var keepExtension = false
    /**
     * Suffix appended to the submitted text; it stays empty unless keepExtension is on and the
     * content contains a dot.
     */
    private var extension: String ?= ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_input_simple, container)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        var contentText = this.contentText
        if (!contentText.isNullOrEmpty()) {
            if (keepExtension) {
                // Splits at the first dot, so "report.tar.gz" shows "report" and keeps ".tar.gz".
                // A name that starts with a dot, such as ".config", leaves the field empty and
                // keeps the whole name as the extension.
                val index = contentText.indexOf('.')
                if (index != -1) {
                    extension = contentText.substring(index)
                    contentText = contentText.substring(0, index)
                }
            }
            // This runs after the watcher from onViewCreated is attached, so non-empty content
            // enables the positive button here.
            requireView().findViewById<EditText>(R.id.dialog_input).setText(contentText)
            requireView().findViewById<EditText>(R.id.dialog_input).setSelectAllOnFocus(true)
        }

        if (!contentHint.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.dialog_input).hint = contentHint
        }

        if (!titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_title).text = titleText
        }

        if (inputFilter != null) {
            requireView().findViewById<EditText>(R.id.dialog_input).filters = inputFilter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button starts disabled so an empty input cannot be submitted; the watcher below
        // enables it whenever the text is non-empty.
        requireView().findViewById<TextView>(R.id.dialog_positive).isEnabled = false
        requireView().findViewById<EditText>(R.id.dialog_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.dialog_positive).isEnabled = !TextUtils.isEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<TextView>(R.id.dialog_positive).setOnDebouncedClick {
            // A null callback compares as not false, so the dialog closes; only an explicit false
            // keeps it open. The submitted string is the field text plus the extension, for
            // example "draft" + ".txt".
            if (positiveCallback?.invoke(this@InputDialog, requireView().findViewById<EditText>(R.id.dialog_input).text.toString() + extension) != false) {
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<TextView>(R.id.dialog_negative).setOnDebouncedClick {
            // The dialog is dismissed before the callback runs, so the callback cannot keep it
            // open.
            dismissAllowingStateLoss()
            negativeCallback?.invoke()
        }

        // Back presses and outside touches no longer close the dialog, which leaves the two
        // buttons as the only ways out.
        isCancelable = false
    }

    override fun onResume() {
        super.onResume()
        if (showKeyboard) {
            showKeyboard()
        }
    }

    private fun showKeyboard() {
        // The 500 ms delay lets the dialog window appear before focus and the soft keyboard are
        // requested. The context check skips this work if the fragment was detached in the
        // meantime.
        requireView().findViewById<EditText>(R.id.dialog_input).postDelayed({
            val context = context
            if (context != null) {
                requireView().findViewById<EditText>(R.id.dialog_input).isFocusable = true
                requireView().findViewById<EditText>(R.id.dialog_input).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.dialog_input).requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.showSoftInput(requireView().findViewById<EditText>(R.id.dialog_input), 0)
            }
        }, 500)
    }

    fun setTitle(text: String): InputDialog {
        titleText = text
        return this
    }

    fun setContent(content: String?): InputDialog {
        contentText = content
        return this
    }

    fun setHint(text: String): InputDialog {
        contentHint = text
        return this
    }

    /**
     * Replaces any earlier filters with a single length cap, which onActivityCreated applies;
     * typing beyond length characters is rejected.
     */
    fun setInputLimit(length: Int): InputDialog {
        inputFilter = arrayOf(InputFilter.LengthFilter(length))
        return this
    }

    fun setKeepExtension(keep: Boolean): InputDialog {
        keepExtension = keep
        return this
    }

    fun setPositiveCallback(callback: ((InputDialog, String) -> Boolean)?): InputDialog {
        positiveCallback = callback
        return this
    }

    fun setNegativeCallback(callback: (() -> Unit)?): InputDialog {
        negativeCallback = callback
        return this
    }

    fun setShowKeyboard(show: Boolean): InputDialog {
        showKeyboard = show
        return this
    }
}
