package com.zenbenia.logic.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** TEMP placeholder for issue 7's VpnPagerAdapter (the three-argument constructor). */
class VpnPagerAdapter(fragmentManager: FragmentManager, private val list: List<Fragment>, behavior: Int) :
    FragmentPagerAdapter(fragmentManager, behavior) {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = list[position]
}
