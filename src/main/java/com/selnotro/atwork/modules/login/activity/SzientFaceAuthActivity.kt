/*
 * Face authentication step of login, which shows SzientFaceAuthFragment. One launcher adds no
 * data. The other carries a User, a login name and a LoginToken under the SZIENT_* keys. The
 * fragment gets no arguments, so this data is reachable only through the activity's intent.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.login.fragment.SzientFaceAuthFragment

class SzientFaceAuthActivity : BasicLoginActivity() {

    companion object{

        const val SZIENT_AUTH_USER_DATA = "SZIENT_AUTH_USER_DATA"
        const val SZIENT_LOGIN_NAME_DATA = "SZIENT_LOGIN_NAME_DATA"
        const val SZIENT_LOGIN_TOKEN_DATA = "SZIENT_LOGIN_TOKEN_DATA"

        /**
         * Starts the activity with none of the SZIENT_* extras set.
         */
        fun startActivity(context: Context){
            var intent = Intent(context, SzientFaceAuthActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * putExtra accepts user and loginToken only because their types are Parcelable or
         * Serializable, since Intent has no other object overloads.
         */
        fun startActivity(context: Context, user: User, loginName: String, loginToken: LoginToken){
            var intent = Intent(context, SzientFaceAuthActivity::class.java)

            intent.putExtra(SZIENT_AUTH_USER_DATA, user)
            intent.putExtra(SZIENT_LOGIN_NAME_DATA, loginName)
            intent.putExtra(SZIENT_LOGIN_TOKEN_DATA, loginToken)
            context.startActivity(intent)
        }
    }



    override fun createFragment(): Fragment {
        return SzientFaceAuthFragment()
    }
}
