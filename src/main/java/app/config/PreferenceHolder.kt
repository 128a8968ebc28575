/*
 * Builds property delegates over SharedPreferences. An implementer supplies the file, and each
 * create call pairs a typed getter with the matching editor put for one key. The delegate keeps no
 * copy, so every read goes to the preferences and every write opens a new editor.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A holder of one SharedPreferences file; each create method gives a property delegate that reads
 * its key (or the default while the key is absent) and writes it back.
 */
interface PreferenceHolder {
    val sharedPreferences: SharedPreferences

    fun createBooleanPreference(key: String, default: Boolean): ReadWriteProperty<PreferenceHolder, Boolean> =
        preference({ getBoolean(key, default) }, { putBoolean(key, it) })

    fun createIntPreference(key: String, default: Int): ReadWriteProperty<PreferenceHolder, Int> =
        preference({ getInt(key, default) }, { putInt(key, it) })

    fun createLongPreference(key: String, default: Long): ReadWriteProperty<PreferenceHolder, Long> =
        preference({ getLong(key, default) }, { putLong(key, it) })

    /**
     * A stored null string reads as the default.
     */
    fun createStringPreference(key: String, default: String): ReadWriteProperty<PreferenceHolder, String> =
        preference({ getString(key, default) ?: default }, { putString(key, it) })

    private fun <T> preference(read: SharedPreferences.() -> T, write: SharedPreferences.Editor.(T) -> Unit) =
        object : ReadWriteProperty<PreferenceHolder, T> {
            // Looks up thisRef's file on each access, so the delegate works with whatever file the
            // holder's getter returns at that moment.
            override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T = thisRef.sharedPreferences.read()

            override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
                // apply() updates the in-memory values at once and writes to disk in the
                // background, so a read right after the write already sees the new value.
                thisRef.sharedPreferences.edit().apply { write(value) }.apply()
            }
        }
}
