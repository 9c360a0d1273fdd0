package com.velbevan.workplus.module.docs_center.activity

import android.app.AlertDialog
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
import com.prirator.model.Doc
import com.prirator.utli.showErrorToast
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The docs of a volume that the user shares: tapping one stops sharing it.
 */
class DocShareListActivity : AtworkBaseActivity() {

    private val docs = ArrayList<Doc>()
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.docs_my_share)
        listView = findViewById(R.id.lv_docs)
        listView.emptyView = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        listView.setOnItemClickListener { _, _, position, _ ->
            val doc = docs[position]
            AlertDialog.Builder(this).setTitle(doc.name)
                .setItems(arrayOf(getString(R.string.docs_cancel_share))) { _, _ -> runOp { DocsSyncNetService.opDoc(this, doc.id, "unshare") } }
                .show()
        }
        refresh()
    }

    private fun refresh() {
        val params = intent.getSerializableExtra(DATA_PARAMS) as DocIntentParams
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { DocsSyncNetService.queryDocs(this@DocShareListActivity, params.ownerCode, "shares", "") }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
                return@launch
            }
            docs.clear()
            (result.resultResponse as DocListResp).result?.let { docs.addAll(it) }
            listView.adapter = ArrayAdapter(this@DocShareListActivity, android.R.layout.simple_list_item_1, docs.map { it.name })
        }
    }

    private fun runOp(op: () -> HttpResult) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { op() }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
            }
            refresh()
        }
    }

    companion object {
        private const val DATA_PARAMS = "DATA_PARAMS"

        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocShareListActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
