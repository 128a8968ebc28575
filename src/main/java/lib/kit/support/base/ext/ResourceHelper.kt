package lib.kit.support.base.ext

import android.content.Context

/** A screen that resolves resources through its own context. */
interface ResourceHelper {
    fun basicContext(): Context
}
