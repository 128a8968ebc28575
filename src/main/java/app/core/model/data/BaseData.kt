/*
 * Defines the contract for shared screen data: an identifying key and a release hook.
 */
package app.core.model.data

/** Data that screens share through ShareVM, under its id; recycle() frees what it holds. */
interface BaseData {
    val id: String

    fun recycle()
}
