/*
 * Shows FavoriteSearchDetailFragment as the screen's only fragment, forwards activity results to
 * it and protects the screen as a favorite item. Unlike the by-type screen, getIntent adds no
 * extras and createFragment sets no arguments, so the fragment starts without any.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchDetailFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteSearchDetailActivity : SingleFragmentActivity() {

    /**
     * Assigned only in createFragment. Result forwarding skips it while it is null.
     */
    var fragment: FavoriteSearchDetailFragment? = null

    override fun createFragment(): Fragment {
        fragment = FavoriteSearchDetailFragment()
        return fragment as FavoriteSearchDetailFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun getIntent(context: Context?): Intent {
            return Intent(context, FavoriteSearchDetailActivity::class.java)
        }

        const val ARGUMENT_FAVORITE_SEARCH_TYPE = "ARGUMENT_FAVORITE_SEARCH_TYPE"
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

}
