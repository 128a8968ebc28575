/*
 * Wraps one shared Gson. parseJsonList builds the List<T> type at runtime with TypeToken so the
 * element type survives erasure, and toJson writes null as "null".
 */
package sdk.common.env.base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    fun <T> parseJsonList(json: String, cls: Class<T>): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, cls).type)

    fun toJson(any: Any?): String = gson.toJson(any)
}
