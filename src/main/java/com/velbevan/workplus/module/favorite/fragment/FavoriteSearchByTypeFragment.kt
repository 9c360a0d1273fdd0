/*
 * Lists the favorites of one kind read from the arguments: the kind sets the screen's title and is
 * passed to the favorite query, whose results go to the inherited handler.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.manager.FavoriteManager
import com.velbevan.szient.R
import com.w6s.FavoriteType

/**
 * The favorites of one kind (argument ARGUMENT_FAVORITE_TYPE).
 */
class FavoriteSearchByTypeFragment : FavoriteListFragment() {

    private val type get() = arguments?.getSerializable("ARGUMENT_FAVORITE_TYPE") as FavoriteType

    override fun findViews(view: View) {
        super.findViews(view)
        // The title is found by the enum's ordinal, so the array's entries must follow
        // FavoriteType's declaration order.
        view.findViewById<TextView>(R.id.title_bar_common_title).text = resources.getStringArray(R.array.favorite_type_names)[type.ordinal]
    }

    override fun query() {
        FavoriteManager.getInstance().queryFavoriteByType(context, type, handler)
    }
}
