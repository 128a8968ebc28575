// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served by the registry): keeps the
// activities excluded from screen adaptation; it adapts no density itself.
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    companion object {
        private val INSTANCE = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    val externalAdaptManager = ExternalAdaptManager()

    class ExternalAdaptManager {
        // Keeps Class objects in a set; AndroidAutoSize keeps their canonical class names in a
        // list.
        val cancelAdaptActivities = mutableSetOf<Class<*>>()

        fun addCancelAdaptOfActivity(activityClass: Class<*>): ExternalAdaptManager {
            cancelAdaptActivities.add(activityClass)
            return this
        }
    }
}
