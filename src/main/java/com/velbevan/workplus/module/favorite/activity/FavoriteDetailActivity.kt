/*
 * Hosts the detail of a favorite passed as a serializable extra. It picks the fragment by the kind
 * of the favorite's message and marks the screen as FAVORITE for biometric protection.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteReferenceDetailFragment
import com.w6s.model.favorite.Favorite

/**
 * The detail of one favorite (extra ARGUMENT_FAVORITE); a quote's by FavoriteReferenceDetailFragment.
 */
class FavoriteDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val favorite = intent.getSerializableExtra("ARGUMENT_FAVORITE") as Favorite
        // Only a ReferenceMessage goes to the reference fragment; any other kind, including a
        // missing message, goes to FavoriteDetailFragment.
        return if (favorite.dataMessage is ReferenceMessage) FavoriteReferenceDetailFragment() else FavoriteDetailFragment()
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        // Tells the base class which protection item covers this screen.
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    companion object {
        fun getIntent(context: Context, favorite: Favorite): Intent {
            // The key matches the one createFragment reads.
            return Intent(context, FavoriteDetailActivity::class.java).putExtra("ARGUMENT_FAVORITE", favorite)
        }
    }
}
