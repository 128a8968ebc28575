/*
 * One shared Gson instance for JSON work, reached from Java as the static field Extra.gson.
 */
package core.common.util.json.gson

import com.google.gson.Gson

object Extra {
    @JvmField
    val gson = Gson()
}
