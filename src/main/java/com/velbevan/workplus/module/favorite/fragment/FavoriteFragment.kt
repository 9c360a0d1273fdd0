/*
 * Shows the user's favorites with a search entry and six type shortcuts over the base list. After
 * the views are set up, it asks FavoriteManager for usage and for the first remote page since the
 * stored refresh time, with replies going to the shared handler. query reads the favorites stored
 * locally.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.manager.FavoriteManager
import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

/**
 * My favorites: what is stored here at once, then the changes on the server since the last sync;
 * the search and the kinds open the search screens.
 */
class FavoriteFragment : FavoriteListFragment() {

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.favorite_title)
        view.findViewById<View>(R.id.iv_favorite_search).apply {
            visibility = View.VISIBLE
            setOnClickListener { startActivity(FavoriteSearchDetailActivity.getIntent(activity)) }
        }
        view.findViewById<View>(R.id.ll_favorite_types).visibility = View.VISIBLE
        // Each shortcut id opens the type search for its FavoriteType.
        val types = mapOf(R.id.tv_favorite_type_chat_record to FavoriteType.CHAT_RECODE, R.id.tv_favorite_type_file to FavoriteType.FILE,
            R.id.tv_favorite_type_image to FavoriteType.IMAGE, R.id.tv_favorite_type_video to FavoriteType.VIDEO,
            R.id.tv_favorite_type_voice to FavoriteType.VOICE, R.id.tv_favorite_type_link to FavoriteType.LINK)
        types.forEach { (id, type) ->
            view.findViewById<View>(id).setOnClickListener { startActivity(FavoriteSearchByTypeActivity.getIntent(activity, type)) }
        }
        // Runs after super.findViews, so the list and its adapter exist before replies arrive.
        sync()
    }

    private fun sync() {
        val context = requireContext()
        FavoriteManager.getInstance().getFavoriteUsage(context, handler)
        // Starts at offset 0 with a page of 20 and an empty list to collect results in.
        FavoriteManager.getInstance().getFavoritesRemote(context, 0, PAGE_SIZE, FavoriteShareInfo.getInstance().getFavRefreshTime(context), ArrayList<Favorite>(), handler)
    }

    override fun query() {
        FavoriteManager.getInstance().queryFavorites(context, handler)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
