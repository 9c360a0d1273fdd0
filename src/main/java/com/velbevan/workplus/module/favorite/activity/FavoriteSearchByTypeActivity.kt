/*
 * Opens a FavoriteSearchByTypeFragment for one FavoriteType. getIntent stores the type in the
 * extras under "ARGUMENT_FAVORITE_TYPE", and createFragment hands the whole extras bundle to the
 * fragment as its arguments. The fragment therefore reads the type from there. Activity results
 * are forwarded to the fragment, and the screen is protected as a favorite item.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchByTypeFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.FavoriteType

class FavoriteSearchByTypeActivity: SingleFragmentActivity() {

    var fragment: FavoriteSearchByTypeFragment? = null

    override fun createFragment(): Fragment {

        val intent = intent
        // This is null when the activity starts without extras, and then the fragment gets no
        // arguments.
        val bundle = intent.extras

        fragment = FavoriteSearchByTypeFragment()
        fragment?.arguments = bundle
        return fragment as Fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    companion object {

        fun getIntent(context: Context?, searchType: FavoriteType): Intent {
            val intent = Intent(context, FavoriteSearchByTypeActivity::class.java)
            intent.putExtra("ARGUMENT_FAVORITE_TYPE", searchType)
            return intent
        }
    }
}
