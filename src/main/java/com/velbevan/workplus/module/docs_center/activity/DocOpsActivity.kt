/*
 * Opens the two doc lists (own docs, then organization docs) for one send or save task started by
 * a caller. The caller's mode and selection limit arrive as intent extras. initViews reads them
 * into the base class's moveMode and maxSelectCount and uses the mode to set the title. It also
 * empties the shared SendDocsManager selection. Switching organization reloads only the
 * organization list.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.prirator.SendDocsManager
import com.prirator.ui.docs.DocListFragment
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.velbevan.szient.R
import java.util.ArrayList

/**
 * The doc center opened for one operation: mode 4 picks files to send (they go to SendDocsManager),
 * mode 1 saves the given message's file into a folder.
 */
class DocOpsActivity : DocCenterBaseActivity() {

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getActivityLayout(): Int = R.layout.activity_docs_center

    override fun getFragmentList(): MutableList<Fragment> = fragments

    override fun getTabTitleList(): ArrayList<String> = arrayListOf(getString(R.string.my_docs), getString(R.string.docs_org_docs))

    override fun initViews() {
        // Without the extra, the screen acts as a send picker.
        moveMode = intent.getIntExtra(DATA_MODE, DocListFragment.MODE_SEND)
        // -1 when the caller gave no limit, which is always the case for startActivity.
        maxSelectCount = intent.getIntExtra(DATA_MAX_SELECT_COUNT, -1)
        tvTitle?.setText(if (DocListFragment.MODE_SEND == moveMode) R.string.send else R.string.save_to_doc_center)
        ivTransferList?.visibility = View.GONE
        ivMore?.visibility = View.GONE
        // Emptied so that docs picked in an earlier session are not sent with this one.
        SendDocsManager.getInstance().clear()
    }

    override fun initFragments() {
        fragments.add(DocListFragment.newInstance(false))
        fragments.add(DocListFragment.newInstance(true))
    }

    /**
     * Relies on initFragments adding the organization list second, at index 1, in line with the
     * second tab title.
     */
    override fun onOrgSwitch() {
        (fragments[1] as DocListFragment).refresh()
    }

    override fun initListener() {
    }

    companion object {
        private const val DATA_MODE = "DATA_MODE"
        private const val DATA_MAX_SELECT_COUNT = "DATA_MAX_SELECT_COUNT"

        /**
         * Generates a Java overload without maxSelectCount, which then defaults to -1.
         */
        @JvmOverloads
        fun startActivityForResult(fragment: Fragment, requestCode: Int, mode: Int, maxSelectCount: Int = -1) {
            val intent = Intent(fragment.requireContext(), DocOpsActivity::class.java)
            intent.putExtra(DATA_MODE, mode)
            intent.putExtra(DATA_MAX_SELECT_COUNT, maxSelectCount)
            fragment.startActivityForResult(intent, requestCode)
        }

        fun startActivity(context: Context, message: ChatPostMessage, mode: Int) {
            val intent = Intent(context, DocOpsActivity::class.java)
            intent.putExtra(DATA_MODE, mode)
            intent.putExtra(DocListFragment.DATA_MESSAGE, message)
            context.startActivity(intent)
        }
    }
}
