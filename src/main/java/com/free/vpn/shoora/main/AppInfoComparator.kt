/*
 * Orders AppListAdapter.AppInfo items by sortKey; each argument is cast, so any other element type
 * throws ClassCastException.
 */
package com.free.vpn.shoora.main

import com.free.vpn.shoora.main.adapter.AppListAdapter

class AppInfoComparator<T> : kotlin.Comparator<T> {
    override fun compare(left: T, right: T): Int {
        left as AppListAdapter.AppInfo
        right as AppListAdapter.AppInfo
        return compareValues(left.sortKey, right.sortKey)
    }
}
