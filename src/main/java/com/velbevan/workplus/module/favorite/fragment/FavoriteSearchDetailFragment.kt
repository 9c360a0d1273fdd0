/*
 * Searches the favorites by typed text, which can be narrowed to one tag picked from a flow of tag
 * chips. Every edit of the search box and every tag tap runs query, which sends the current text
 * and the first selected tag to the favorite manager. The callback carries back the key it was
 * asked for. Results are shown only if the fragment is still attached and the box still holds that
 * key.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.manager.FavoriteManager
import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Search of the favorites by text, narrowed to one tag when one is picked.
 */
class FavoriteSearchDetailFragment : FavoriteListFragment() {

    private lateinit var etSearch: EditText
    private lateinit var tagFlowLayout: TagFlowLayout
    /**
     * Null until findViews builds it; the tag click listener and query read it through null
     * checks.
     */
    private var tagAdapter: FavoriteTagAdapter? = null

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.favorite_search)
        etSearch = view.findViewById(R.id.et_favorite_search)
        etSearch.visibility = View.VISIBLE
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                query()
            }
        })
        tagFlowLayout = view.findViewById(R.id.tfl_favorite_tags)
        tagFlowLayout.visibility = View.VISIBLE
        tagFlowLayout.setOnTagClickListener { _, position, _ ->
            val adapter = tagAdapter ?: return@setOnTagClickListener false
            val tag = adapter.getItem(position)
            // Tapping a tag that is not selected clears any earlier pick first, so picks do not
            // pile up.
            if (!adapter.selectedList.contains(tag)) adapter.selectedList.clear()
            adapter.setTagSelected(tag)
            adapter.notifyDataChanged()
            query()
            true
        }
        // Tags come from the local repository; null entries and null names are dropped.
        val tags = FavoriteRepository.getInstance().queryFavoriteTags().mapNotNull { it?.tagName }
        tagAdapter = FavoriteTagAdapter(requireContext(), LayoutInflater.from(context), tags, tagFlowLayout)
        tagFlowLayout.adapter = tagAdapter
    }

    override fun query() {
        val key = etSearch.text.toString()
        // With no tag selected, an empty string is sent.
        val tag = tagAdapter?.selectedList?.firstOrNull() ?: ""
        FavoriteManager.getInstance().queryFavorites(key, key, tag) { searchKey, favorites ->
            // an answer to a search typed over since is dropped
            if (isAdded && searchKey == etSearch.text.toString()) showFavorites(favorites)
        }
    }
}
