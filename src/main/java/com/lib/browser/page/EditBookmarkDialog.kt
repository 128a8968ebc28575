/*
 * Shows an editable bookmark name and URL in a dialog and reports the saved values through a
 * callback. Callers chain the setters before showing it: the stored name and URL fill the two
 * fields once the view exists, and text watchers then keep those fields in sync with what the user
 * types. The save button is enabled only while both values are non-empty. Save passes the name and
 * a normalized URL to the callback, then dismisses. On resume it can focus the name field and open
 * the soft keyboard.
 */
package com.lib.browser.page

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.lib.browser.R
import com.valvatec.base.dialog.BaseDialog

class EditBookmarkDialog : BaseDialog() {

    /**
     * Checked on every onResume, so when true the keyboard is requested each time the dialog comes
     * back to the foreground.
     */
    private var showKeyboard = false
    /**
     * Holds the value given by the setters until onViewCreated copies it into the field; after
     * that the watchers overwrite it on each edit.
     */
    private var bookmarkName: String = ""
    private var bookmarkUrl: String = ""

    /**
     * Receives this dialog, the raw name and the formatted URL; when it is null, save only
     * dismisses.
     */
    private var callback: ((EditBookmarkDialog, String, String) -> Unit)? = null



    /**
     * Posting with a 500 ms delay on the name field lets the dialog finish showing first; the body
     * runs only if the fragment still has a context.
     */
    private fun showKeyboard() {
        requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).postDelayed({
            context?.let {
                requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).apply {
                    isFocusable = true
                }
                requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).apply {
                    isFocusableInTouchMode = true
                }
                requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).requestFocus()
                val inputManager: InputMethodManager =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name), 0)
            }
        }, 500)
    }

    /**
     * 将网址统一为 https，并在没有路径时补上末尾的 "/"
     */
    private fun urlFormat(url: String): String {
        var formatted = url
        // Both prefixes are stripped from the original string so the checks below can test whether
        // anything after the scheme contains a path slash.
        val replacedHttps = formatted.replace("https://", "", ignoreCase = true)
        val replacedHttp = replacedHttps.replace("http://", "", ignoreCase = true)

        if (formatted.startsWith("http://", ignoreCase = true) && !replacedHttp.contains('/')) {
            formatted += "/"
            formatted = formatted.replace("http://", "https://", ignoreCase = true)
        } else if (formatted.startsWith("http://", ignoreCase = true)) {
            formatted = formatted.replace("http://", "https://", ignoreCase = true)
        } else if (!formatted.startsWith("http", ignoreCase = true) && !replacedHttp.contains('/')) {
            formatted = "https://$formatted/"
        } else if (!formatted.startsWith("http", ignoreCase = true)) {
            formatted = "https://$formatted"
        } else if (!replacedHttp.contains('/')) {
            formatted += "/"
        }
        return formatted
    }

    /**
     * SDK 19+ 清除半透明状态栏标志
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so the flag is cleared only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.browser_dialog_edit_bookmark, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (showKeyboard) {
            showKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These fields are filled before the watchers are added, so this does not run them and the
        // save button keeps its layout state until the first edit.
        requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).setText(bookmarkName)
        requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_url).setText(bookmarkUrl)

        requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                bookmarkName = p0.toString()
                requireView().findViewById<TextView>(R.id.text_save).isEnabled =
                    (bookmarkName.isEmpty() || bookmarkUrl.isEmpty()).not()
                requireView().findViewById<TextView>(R.id.text_save).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (requireView().findViewById<TextView>(R.id.text_save).isEnabled) R.color.browserPrimary else R.color.browserTitleSub
                    )
                )
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_url).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // Mirrors the URL watcher's logic, using the other field's stored value for the
                // same enable check.
                bookmarkUrl = p0.toString()
                requireView().findViewById<TextView>(R.id.text_save).isEnabled =
                    (bookmarkName.isEmpty() || bookmarkUrl.isEmpty()).not()
                requireView().findViewById<TextView>(R.id.text_save).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (requireView().findViewById<TextView>(R.id.text_save).isEnabled) R.color.browserPrimary else R.color.browserTitleSub
                    )
                )
            }
        })

        requireView().findViewById<TextView>(R.id.text_save).setOnClickListener {
            // Reads the values from the fields at click time; only the URL is normalized, and the
            // name is passed as typed.
            callback?.invoke(
                this@EditBookmarkDialog,
                requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_name).text.toString(),
                urlFormat(requireView().findViewById<AppCompatEditText>(R.id.edit_bookmark_url).text.toString())
            )
            // Dismissing with state loss allowed still works if the click arrives after the host
            // has saved its state.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }


    /**
     * Returns this so the setters can be chained; the values take effect only if set before the
     * view is created.
     */
    fun setBookmarkName(string: String): EditBookmarkDialog {
        this.bookmarkName = string
        return this
    }


    fun setBookmarkUrl(string: String): EditBookmarkDialog {
        this.bookmarkUrl = string
        return this
    }

    fun setSaveClick(cb: (EditBookmarkDialog, String, String) -> Unit): EditBookmarkDialog {
        this.callback = cb
        return this
    }


    /**
     * When true, each onResume focuses the name field and opens the keyboard.
     */
    fun setShowKeyboard(showKeyboard: Boolean): EditBookmarkDialog {
        this.showKeyboard = showKeyboard
        return this
    }


}
