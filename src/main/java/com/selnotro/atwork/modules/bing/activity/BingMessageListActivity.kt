/*
 * Lists the search hits for one contact's bings. The screen reads a BingWithContactSearch and a
 * search key from its intent, titles itself with the contact, and fills a RecyclerView from
 * BingDaoService.queryBingMessages. Each row is a BingSearchListItemView bound with the key.
 * Tapping a row hands its item to SearchHelper's common click handling.
 */
package com.selnotro.atwork.modules.bing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem
import com.selnotro.atwork.modules.chat.dao.BingDaoService
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.support.BaseActivity

/**
 * The bings and replies one sender sent, newest first, with the search key marked; a tap opens
 * the bing.
 */
class BingMessageListActivity : BaseActivity() {

    companion object {
        private const val DATA_BING_WITH_CONTACT = "DATA_BING_WITH_CONTACT"
        private const val DATA_KEY = "DATA_KEY"

        /**
         * The key may be null. Both extras are read back in onCreate under these same keys.
         */
        fun getIntent(activity: Activity, bingWithContactSearch: BingWithContactSearch, key: String?): Intent {
            val intent = Intent(activity, BingMessageListActivity::class.java)
            intent.putExtra(DATA_BING_WITH_CONTACT, bingWithContactSearch)
            intent.putExtra(DATA_KEY, key)
            return intent
        }
    }

    /**
     * Backing list shared by the adapter and the query callback; its contents are replaced as a
     * whole on each result.
     */
    private val items = ArrayList<SearchBingItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bing_message_list)
        // The !! throws immediately if the extra is missing, so this screen has to be started
        // through getIntent.
        val bingWithContactSearch = intent.getParcelableExtra<BingWithContactSearch>(DATA_BING_WITH_CONTACT)!!
        val key = intent.getStringExtra(DATA_KEY)

        findViewById<TextView>(R.id.title_bar_common_title).text = bingWithContactSearch.mContact.title
        findViewById<android.view.View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.rv_bing_message_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = BingSearchListItemView(this@BingMessageListActivity)
                val holder = object : RecyclerView.ViewHolder(itemView) {}
                itemView.setOnClickListener {
                    // The position is read at click time rather than when the holder is created,
                    // because holders are reused across rows. NO_POSITION, for example while the
                    // data changes before a new layout, drops the tap.
                    if (RecyclerView.NO_POSITION == holder.adapterPosition) return@setOnClickListener
                    SearchHelper.handleSearchResultCommonClick(this@BingMessageListActivity, key, items[holder.adapterPosition], SearchAction.DEFAULT, null)
                }
                return holder
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as BingSearchListItemView).refreshView(items[position], key, false)
            }

            override fun getItemCount() = items.size
        }

        // The callback's first argument is ignored. The list is cleared before adding, so repeated
        // callbacks do not duplicate rows, and then the whole adapter is redrawn.
        BingDaoService.getInstance().queryBingMessages(this, key, bingWithContactSearch.id) { _, searchBingItems ->
            items.clear()
            items.addAll(searchBingItems)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
