package com.velbevan.workplus.module.docs_center.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.prirator.api.DocsSyncNetService
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.velbevan.szient.R

/**
 * The docs of a volume that the user shares: tapping one stops sharing it.
 */
class DocShareListActivity : DocQueryListActivity() {

    override val titleRes = R.string.docs_my_share

    override val listName = "shares"

    override fun onDocClick(doc: Doc) {
        AlertDialog.Builder(this).setTitle(doc.name)
            .setItems(arrayOf(getString(R.string.docs_cancel_share))) { _, _ -> runOp { DocsSyncNetService.opDoc(this, doc.id, "unshare") } }
            .show()
    }

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocShareListActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
