/*
 * Opens a screen that shows one message content string. startActivity stores the string under
 * DATA_MESSAGE_ACCUSATION_DETAIL, and createFragment passes all the extras as arguments to a new
 * ShowMultiMessagesFragment. Unlike the selection screen, it starts without expecting a result.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.ShowMultiMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ShowMultiMessagesActivity : SingleFragmentActivity() {
    private lateinit var bundle: Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if started with no extras; set before super.onCreate so createFragment can use
        // it.
        bundle = intent.extras!!
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = ShowMultiMessagesFragment().apply {
            arguments = bundle
        }
        return fragment
    }


    companion object {

        fun startActivity(context: Context, msgContent: String) {
            val intent = Intent(context, ShowMultiMessagesActivity::class.java).apply {
                putExtra(DATA_MESSAGE_ACCUSATION_DETAIL, msgContent)
            }
            context.startActivity(intent)
        }
    }
}
