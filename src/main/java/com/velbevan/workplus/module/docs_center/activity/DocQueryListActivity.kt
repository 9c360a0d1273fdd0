/*
 * Loads one named doc list of an owner from the server and shows it as plain text rows. A subclass
 * supplies only the title, the list name and, optionally, the row text. refresh runs once from
 * onCreate: it reads the owner from the DocIntentParams extra, queries off the main thread, and
 * rebuilds the adapter from the docs field.
 */
package com.velbevan.workplus.module.docs_center.activity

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
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.szient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One of a volume's server-side doc lists (shares, expiring, trash), a row a doc.
 */
abstract class DocQueryListActivity : AtworkBaseActivity() {

    private val docs = ArrayList<Doc>()
    private lateinit var listView: ListView

    /** The title shown. */
    protected abstract val titleRes: Int

    /** The server's name of the list. */
    protected abstract val listName: String

    /**
     * Maps a doc to its row text, which by default is its name.
     */
    protected open fun rowText(doc: Doc): String = doc.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        listView = findViewById(R.id.lv_docs)
        listView.emptyView = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        refresh()
    }

    private fun refresh() {
        val params = intent.getSerializableExtra(DATA_PARAMS) as DocIntentParams
        lifecycleScope.launch {
            // The network call runs on the IO dispatcher. The rest of the coroutine resumes on the
            // main thread, and lifecycleScope cancels it if the activity is destroyed first.
            val result = withContext(Dispatchers.IO) { DocsSyncNetService.queryDocs(this@DocQueryListActivity, params.ownerCode, listName, "") }
            // On failure the previous rows stay and only a toast is shown.
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
                return@launch
            }
            // Cleared before refilling; a null result leaves the list empty, so the empty view
            // shows.
            docs.clear()
            (result.resultResponse as DocListResp).result?.let { docs.addAll(it) }
            listView.adapter = ArrayAdapter(this@DocQueryListActivity, android.R.layout.simple_list_item_1, docs.map { rowText(it) })
        }
    }

    companion object {
        const val DATA_PARAMS = "DATA_PARAMS"
    }
}
