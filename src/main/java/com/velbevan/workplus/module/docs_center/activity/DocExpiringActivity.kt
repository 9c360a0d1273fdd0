package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.prirator.api.DocsSyncNetService
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocListResp
import com.prirator.utli.getDeadlineText
import com.prirator.utli.showErrorToast
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The docs of a volume that expire within the next 48 hours, with the time left.
 */
class DocExpiringActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.docs_expiring)
        val listView = findViewById<ListView>(R.id.lv_docs)
        listView.emptyView = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val params = intent.getSerializableExtra(DATA_PARAMS) as DocIntentParams
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { DocsSyncNetService.queryDocs(this@DocExpiringActivity, params.ownerCode, "expiring", "") }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
                return@launch
            }
            val docs = (result.resultResponse as DocListResp).result ?: emptyList()
            listView.adapter = ArrayAdapter(this@DocExpiringActivity, android.R.layout.simple_list_item_1, docs.map { it.name + "  " + getDeadlineText(it.expiredTime) })
        }
    }

    companion object {
        private const val DATA_PARAMS = "DATA_PARAMS"

        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocExpiringActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
