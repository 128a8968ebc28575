/*
 * Navigation arguments for the tab switcher, holding one required, non-null refer string that is
 * stored in and read from a Bundle under the key "refer".
 */
package com.lib.browser.page

import android.os.Bundle

import androidx.navigation.NavArgs

data class TabSwitcherFragmentArgs(
  val refer: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("refer", this.refer)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TabSwitcherFragmentArgs {
      // fromBundle throws IllegalArgumentException both when the key is absent and when it maps to
      // null, so refer has no default value.
      bundle.classLoader = TabSwitcherFragmentArgs::class.java.classLoader
      val __refer : String?
      if (bundle.containsKey("refer")) {
        __refer = bundle.getString("refer")
        if (__refer == null) {
          throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"refer\" is missing and does not have an android:defaultValue")
      }
      return TabSwitcherFragmentArgs(__refer)
    }
  }
}
