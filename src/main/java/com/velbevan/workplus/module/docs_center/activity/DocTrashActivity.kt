package com.velbevan.workplus.module.docs_center.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.prirator.api.DocsSyncNetService
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.velbevan.szient.R

/**
 * The recycle bin of a volume: a trashed doc is restored or deleted for good.
 */
class DocTrashActivity : DocQueryListActivity() {

    override val titleRes = R.string.docs_junk_file

    override val listName = "trash"

    override fun onDocClick(doc: Doc) {
        AlertDialog.Builder(this).setTitle(doc.name)
            .setItems(arrayOf(getString(R.string.docs_restore), getString(R.string.delete))) { _, which ->
                if (0 == which) runOp { DocsSyncNetService.opDoc(this, doc.id, "restore") } else runOp { DocsSyncNetService.deleteDoc(this, doc.id) }
            }.show()
    }

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocTrashActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
