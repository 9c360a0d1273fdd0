/*
 * Base of the favorites lists: a RecyclerView whose rows come from FavoriteItemViewBuild, plus a
 * select mode with a bar. State lives in favorites, selectedIds and the selectMode flag;
 * setSelectMode and showFavorites update these and redraw. Replies arrive by code on the
 * main-thread handler. A local ACTION_REFRESH_FAVORITE_LIST broadcast or a successful tag edit
 * reruns query.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.w6s.model.favorite.Favorite

/**
 * A list of favorites: a tap opens one, a long press offers forward, tag, delete and multi-select;
 * in multi-select the bar forwards or deletes the checked ones. Answers of FavoriteManager and
 * FavoriteCommonFun come back as handler messages.
 */
abstract class FavoriteListFragment : BackHandledFragment() {

    protected val favorites = ArrayList<Favorite>()
    /**
     * Insertion-ordered, so the ids handed to the delete tips follow the order in which they were
     * checked.
     */
    private val selectedIds = LinkedHashSet<String>()
    private var selectMode = false
    private lateinit var tvEmpty: TextView
    private lateinit var selectBar: View
    private val adapter = FavoriteAdapter()

    /**
     * Runs on the main thread; messages that arrive after the fragment is detached are dropped.
     */
    protected val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (!isAdded) return
            when (msg.what) {
                1 -> query()
                7 -> onTagsStored()
                2 -> {
                    setSelectMode(false)
                    query()
                }
                // obj must be a List<Favorite> for code 3 and a Favorite for code 5; the other
                // codes ignore it.
                3 -> showFavorites(msg.obj as List<Favorite>)
                4 -> setSelectMode(true)
                // The delete tips get this handler, so their answer comes back here.
                5 -> showDeleteFavTips(activity, listOf((msg.obj as Favorite).favoriteId), this)
                6 -> setSelectMode(false)
            }
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only reloads while the
     * view exists.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            query()
        }
    }

    /** Reads the favorites to show; the answer comes as message 3 or through showFavorites. */
    abstract fun query()

    /** Called when the tags in use have been stored. */
    open fun onTagsStored() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun findViews(view: View) {
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { activity?.finish() }
        tvEmpty = view.findViewById(R.id.tv_favorite_empty)
        selectBar = view.findViewById(R.id.ll_favorite_select_bar)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_favorites)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        view.findViewById<View>(R.id.tv_favorite_forward).setOnClickListener {
            // Passes the checked favorites in list order, not in check order.
            multiForwardFavorite(requireActivity(), selectedFavorites(), false, handler)
        }
        view.findViewById<View>(R.id.tv_favorite_delete).setOnClickListener {
            // Does nothing when no favorite is checked.
            if (selectedIds.isNotEmpty()) showDeleteFavTips(activity, selectedIds.toList(), handler)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, IntentFilter("ACTION_REFRESH_FAVORITE_LIST"))
        // Each new view loads once here.
        query()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000: the tags of a favorite were edited
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            query()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back only leaves select mode at first; true tells the host the press was handled.
        if (selectMode) {
            setSelectMode(false)
            return true
        }
        return false
    }

    fun showFavorites(list: List<Favorite>) {
        favorites.clear()
        // Favorites whose row type is -1 are left out, so the adapter does not get that type.
        favorites.addAll(list.filter { -1 != FavoriteItemViewBuild.getItemViewType(it) })
        // Checked ids that are no longer in the list are forgotten. For example, if a and b were
        // checked and the new list holds a and c, only a stays checked.
        selectedIds.retainAll(favorites.map { it.favoriteId }.toSet())
        tvEmpty.visibility = if (favorites.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun setSelectMode(on: Boolean) {
        selectMode = on
        // The selection is emptied both on entering and on leaving select mode.
        selectedIds.clear()
        selectBar.visibility = if (on) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun selectedFavorites() = favorites.filter { selectedIds.contains(it.favoriteId) }

    private inner class FavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int) = FavoriteItemViewBuild.getItemViewType(favorites[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = FavoriteItemViewBuild.build(parent.context, viewType)
            // A row built in code has no layout params, so it is given full width and its own
            // height.
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun getItemCount() = favorites.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val favorite = favorites[position]
            val itemView = holder.itemView as FavoriteBaseItemView
            // The whole row is rebound, since holders are reused for other positions.
            itemView.refresh(favorite, selectMode, selectedIds.contains(favorite.favoriteId))
            // The listeners are set on each bind and capture this position's favorite; long
            // presses in select mode are ignored.
            itemView.onFavoriteListItemLongClickListener = FavoriteBaseItemView.OnFavoriteListItemLongClickListener {
                if (!selectMode && null != it) popupSelection(activity, childFragmentManager, it, handler)
            }
            itemView.setOnClickListener {
                if (!selectMode) {
                    showFavoriteByType(activity, childFragmentManager, favorite)
                    return@setOnClickListener
                }
                // remove returns false when the id was not checked, so the tap adds it instead,
                // which makes the tap a toggle.
                if (!selectedIds.remove(favorite.favoriteId)) selectedIds.add(favorite.favoriteId)
                // adapterPosition is read at tap time, so it stays correct if rows have moved
                // since binding.
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }
}
