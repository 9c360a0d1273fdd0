package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.utli.getDeadlineText
import com.velbevan.szient.R

/**
 * The docs of a volume that expire within the next 48 hours, with the time left.
 */
class DocExpiringActivity : DocQueryListActivity() {

    override val titleRes = R.string.docs_expiring

    override val listName = "expiring"

    override fun rowText(doc: Doc): String = doc.name + "  " + getDeadlineText(doc.expiredTime)

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) {
            context.startActivity(Intent(context, DocExpiringActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
