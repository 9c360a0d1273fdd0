package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R

/**
 * The doc transfer list; opening it clears the transfer red dot of the doc center.
 */
class DocTransferActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.docs_transfer_list)
        findViewById<ListView>(R.id.lv_docs).emptyView = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DocTransferActivity::class.java))
        }
    }
}
