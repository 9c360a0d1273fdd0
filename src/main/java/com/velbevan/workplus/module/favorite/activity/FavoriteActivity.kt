/*
 * Hosts FavoriteFragment as the screen's only fragment, and getIntent opens the screen. The screen
 * is protected by biometrics under the favorite item type. Activity results go to the base class
 * first and are then passed on to the fragment.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteActivity : SingleFragmentActivity() {

    /**
     * Set in createFragment and null until the base class calls it. Result forwarding skips it
     * while it is null.
     */
    var favoriteFragment: Fragment? = null

    override fun createFragment(): Fragment {
        favoriteFragment = FavoriteFragment()
        return favoriteFragment as FavoriteFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        favoriteFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun getIntent(context: Context): Intent {
            return Intent(context, FavoriteActivity::class.java)
        }


    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

}
