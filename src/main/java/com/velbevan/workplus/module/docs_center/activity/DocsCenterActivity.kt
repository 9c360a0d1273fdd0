/*
 * Shows the doc center as two tabs, own docs then organization docs. When onOrgSwitch is called,
 * it refreshes only the organization tab.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.prirator.ui.docs.DocListFragment
import com.velbevan.szient.R
import java.util.ArrayList

/**
 * The doc center: the user's own docs and the selected organization's docs.
 */
class DocsCenterActivity : DocCenterBaseActivity() {

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getActivityLayout(): Int = R.layout.activity_docs_center

    override fun getFragmentList(): MutableList<Fragment> = fragments

    override fun getTabTitleList(): ArrayList<String> = arrayListOf(getString(R.string.my_docs), getString(R.string.docs_org_docs))

    override fun initViews() {
        // Only sets the title; the tab content comes from the fragments.
        tvTitle?.setText(R.string.docs_center)
    }

    override fun initFragments() {
        fragments.add(DocListFragment.newInstance(false))
        fragments.add(DocListFragment.newInstance(true))
    }

    /**
     * Index 1 is the organization list only because initFragments adds it second, matching the
     * second tab title.
     */
    override fun onOrgSwitch() {
        (fragments[1] as DocListFragment).refresh()
    }

    override fun initListener() {
    }

    companion object {
        /**
         * Passes no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DocsCenterActivity::class.java))
        }
    }
}
