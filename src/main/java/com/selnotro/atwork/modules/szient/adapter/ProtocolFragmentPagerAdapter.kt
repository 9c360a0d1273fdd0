/*
 * Pages a given list of fragments and titles each one from the titles list at the same index, so
 * titles needs at least as many entries as fragments. BEHAVIOR_SET_USER_VISIBLE_HINT keeps the
 * older setUserVisibleHint calls for the shown page.
 */
package com.selnotro.atwork.modules.szient.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The agreement pages, each with its title.
 */
class ProtocolFragmentPagerAdapter(fragmentManager: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int) = titles[position]
}
