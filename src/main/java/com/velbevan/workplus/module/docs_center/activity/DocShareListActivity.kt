/*
 * Lists the docs the user shares in a volume, through DocQueryListActivity with the server list
 * name "shares".
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import com.prirator.api.request.DocIntentParams
import com.velbevan.szient.R

/**
 * The docs of a volume that the user shares.
 */
class DocShareListActivity : DocQueryListActivity() {

    override val titleRes = R.string.docs_my_share

    override val listName = "shares"

    companion object {
        fun startActivity(context: Context, params: DocIntentParams) {
            // The params go under DATA_PARAMS, where refresh reads the owner code.
            context.startActivity(Intent(context, DocShareListActivity::class.java).putExtra(DATA_PARAMS, params))
        }
    }
}
