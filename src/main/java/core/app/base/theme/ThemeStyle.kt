/*
 * Looks up the browser's item, button, check, edit-text and delete resources from the browser
 * library. Each call does a fresh lookup through the given context, so the result follows that
 * context's theme.
 */
package core.app.base.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lib.browser.R

/** The browser's list and edit-bar looks. */
object ThemeStyle {
    fun itemBackground(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.browser_item_bg)

    /**
     * The same drawable as itemBackground, under a get-prefixed name.
     */
    fun getItemBackground(context: Context) = itemBackground(context)

    fun getButtonBackground(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.bg_btn)

    fun checkDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.browser_check_state)

    fun editTextColor(context: Context): ColorStateList? = ContextCompat.getColorStateList(context, R.color.browser_edit_text)

    fun deleteDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_browser_delete)

    fun inputBackground(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.browser_input_bg)
}
