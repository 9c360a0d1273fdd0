package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import com.prirator.api.request.DocIntentParams
import com.velbevan.szient.R

/**
 * The recycle bin of a volume: the docs trashed on the server.
 */
class DocTrashActivity : DocQueryListActivity() {

    override val titleRes = R.string.docs_junk_file

    override val listName = "trash"

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocTrashActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
