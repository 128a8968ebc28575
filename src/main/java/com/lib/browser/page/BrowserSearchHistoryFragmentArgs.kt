/*
 * Converts search-history screen arguments to and from a Bundle under the keys refer and content;
 * fromBundle demands a non-null refer and lets content default to null.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

data class BrowserSearchHistoryFragmentArgs(
  val refer: String,
  val content: String? = null
) :
    NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("refer", this.refer)
    // Null content is still written, so fromBundle finds the key and reads back null.
    result.putString("content", this.content)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BrowserSearchHistoryFragmentArgs {
      bundle.setClassLoader(BrowserSearchHistoryFragmentArgs::class.java.classLoader)
      val refer: String?
      if (bundle.containsKey("refer")) {
        refer = bundle.getString("refer")
        // A present but null refer is rejected like a missing one.
        if (refer == null) throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"refer\" is missing and does not have an android:defaultValue")
      }
      val content: String?
      content = if (bundle.containsKey("content")) {
        bundle.getString("content")
      } else {
        null
      }
      return BrowserSearchHistoryFragmentArgs(refer, content)
    }
  }
}
