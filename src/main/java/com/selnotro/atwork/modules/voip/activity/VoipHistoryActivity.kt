// Stand-in for the VoIP SDK's call history screen: only the SDK keeps the calls (the app stores none), so none are listed.
package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity

/**
 * The VoIP meetings the user took part in, as the VoIP SDK keeps them; the SDK is not here
 * (VoipManager is a stand-in), so there are none to list.
 */
class VoipHistoryActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, VoipHistoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.session_title_voip_meeting)
    }
}
