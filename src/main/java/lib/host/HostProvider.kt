/*
 * Navigation may be null, so callers have to cope with its absence.
 */
package lib.host

import android.content.Context

/**
 * What the host app gives its modules: a context and its navigation.
 */
interface HostProvider {
    fun getNavigation(): Navigation?
    fun getContext(): Context
}
