package lib.kit.support.base.ext

import android.os.Bundle

/** A screen that reads the extras it was started with. */
interface ExtraReader {
    fun extraBundle(): Bundle?
}
