/*
 * Shows a titled screen with a back button and nothing else, reusing the doc list layout.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R

/**
 * The doc center settings screen (the doc center offers no setting).
 */
class DocSettingsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.setting)
        // The list never gets an adapter, so only the empty view is ever shown.
        findViewById<ListView>(R.id.lv_docs).emptyView = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object {
        fun startActivity(context: Context) {
            // Needs no extras.
            context.startActivity(Intent(context, DocSettingsActivity::class.java))
        }
    }
}
