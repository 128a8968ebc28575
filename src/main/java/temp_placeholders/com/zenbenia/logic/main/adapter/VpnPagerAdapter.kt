package com.zenbenia.logic.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

// TEMP placeholder for issue 7's VpnPagerAdapter: only what NetworkTestActivity calls.
class VpnPagerAdapter(fm: FragmentManager, private val list: List<Fragment>) : FragmentPagerAdapter(fm, 1) {
    override fun getCount() = list.size
    override fun getItem(i: Int) = list[i]
}
