/*
 * The extra is looked up again on each property read and never cached; a null bundle or an absent
 * key gives the default.
 */
package lib.kit.support.base.ext

import android.os.Bundle
import kotlin.properties.ReadOnlyProperty

/** A screen that reads the extras it was started with. */
interface ExtraReader {
    fun extraBundle(): Bundle?

    /** The string extra [key], or [default] when the screen was started without it. */
    fun extraString(key: String, default: String): ReadOnlyProperty<Any?, String> =
        ReadOnlyProperty { _, _ -> extraBundle()?.getString(key) ?: default }
}
