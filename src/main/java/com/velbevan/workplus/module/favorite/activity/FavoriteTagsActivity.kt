/*
 * Edits a favorite's tags. It offers every stored tag plus the favorite's own, with the favorite's
 * current tags preselected in the adapter's selectedList. Taps and the add button change the
 * shared tags list and the selection, then redraw. The save button copies the selection onto the
 * favorite and hands it to FavoriteManager.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.w6s.model.favorite.Favorite
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The tags of one favorite: the tags in use and new ones, a tap picks or drops one; saving sends
 * them to the server and ends with RESULT_OK.
 */
class FavoriteTagsActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_tags)
        val favorite = intent.getSerializableExtra("ARGUMENT_FAVORITE") as Favorite
        // Stored tags come first, with null entries or null names dropped. The favorite's tags
        // that are missing from the store are appended, each once.
        val tags = FavoriteRepository.getInstance().queryFavoriteTags().mapNotNull { it?.tagName }.toMutableList()
        favorite.tags?.forEach { if (!tags.contains(it)) tags.add(it) }
        val tagFlowLayout = findViewById<TagFlowLayout>(R.id.tfl_favorite_tags)
        val adapter = FavoriteTagAdapter(this, LayoutInflater.from(this), tags, tagFlowLayout)
        favorite.tags?.let { adapter.selectedList.addAll(it) }
        tagFlowLayout.adapter = adapter
        // The tag is looked up by position in the same tags list the adapter shows; returning true
        // marks the tap as handled.
        tagFlowLayout.setOnTagClickListener { _, position, _ ->
            adapter.setTagSelected(tags[position])
            adapter.notifyDataChanged()
            true
        }
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.tag)
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val etTag = findViewById<EditText>(R.id.et_favorite_tag)
        findViewById<View>(R.id.btn_favorite_tag_add).setOnClickListener {
            val tag = etTag.text.toString().trim()
            // Input is trimmed first, so blank input adds nothing.
            if (tag.isEmpty()) return@setOnClickListener
            if (!tags.contains(tag)) tags.add(tag)
            // Checked first because setTagSelected flips a tag: adding an already selected tag,
            // say "work", leaves it selected instead of dropping it.
            if (!adapter.selectedList.contains(tag)) adapter.setTagSelected(tag)
            etTag.setText("")
            adapter.notifyDataChanged()
        }
        findViewById<View>(R.id.title_bar_common_right_text).setOnClickListener {
            // A new list, so later changes to the adapter's selection do not reach the favorite.
            favorite.tags = ArrayList(adapter.selectedList)
            FavoriteManager.getInstance().modifyFavoriteTags(this, favorite, null)
        }
    }

    companion object {
        fun getIntent(context: Context, favorite: Favorite): Intent {
            return Intent(context, FavoriteTagsActivity::class.java).putExtra("ARGUMENT_FAVORITE", favorite)
        }
    }
}
