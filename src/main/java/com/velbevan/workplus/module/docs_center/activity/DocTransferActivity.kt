/*
 * Shows downloads, uploads and finished transfers as three swipeable tabs. The three transfer
 * repositories are registered with RepositoryManager under fixed tags before the pages are built.
 * After that, the stored notice flag is turned off and a local broadcast asks listeners to redraw
 * their dot.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.transfer.DocDownloadingFragment
import com.prirator.ui.transfer.DocTransferDoneFragment
import com.prirator.ui.transfer.DocUploadingFragment
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R

/**
 * The doc transfer lists (downloading, uploading, done); opening it clears the transfer red dot of the doc center.
 */
class DocTransferActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, which is where the framework recreates saved
        // fragments, so the repositories exist before any such fragment runs. Each open registers
        // new instances under the same tags.
        RepositoryManager.getInstance().register("DownloadingRepositoryTag", DownloadingTransferRepository())
        RepositoryManager.getInstance().register("UploadingRepository", UploadingTransferRepository())
        RepositoryManager.getInstance().register("DoneTransferRepositoryTag", DoneTransferRepository())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_transfer)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val titles = listOf(getString(R.string.doc_transfer_downloading), getString(R.string.doc_transfer_uploading), getString(R.string.doc_transfer_done))
        val viewPager = findViewById<ViewPager>(R.id.vp_doc_transfer)
        // Titles and fragments are paired by position: downloading, uploading, done.
        viewPager.adapter = DocsFragmentPagerAdapter(supportFragmentManager, titles, listOf(DocDownloadingFragment(), DocUploadingFragment(), DocTransferDoneFragment()))
        // With three pages, a limit of 2 keeps all of them alive from any page, so switching tabs
        // does not recreate them.
        viewPager.offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tl_doc_transfer).setupWithViewPager(viewPager)
        // The flag is turned off before the broadcast, so a receiver that rereads it on the
        // broadcast sees it off.
        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DocTransferActivity::class.java))
        }
    }
}
