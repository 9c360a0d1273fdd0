/*
 * Shows one session's pinned messages as a list with the newest pin first, plus a search box and
 * pull-to-refresh. The Session comes from the fragment arguments. Every load goes through
 * PinMessageManager: the local query on resume, a local search while text is typed, and a remote
 * query on refresh when the box is empty. Each callback clears mPinMessageDataList and passes its
 * result to updateList. updateList removes repeated pinIds, sorts by pinTime, and updates both the
 * adapter and the empty-state label.
 */
package com.selnotro.atwork.modules.pin.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.cache.PinCache
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter
import com.selnotro.atwork.modules.pin.manager.PinDataListener
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.support.BackHandledFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

const val PinMessageLimit = 100

/**
 * Description: 盯住消息列表
 *
 **/
class    PinMessagesFragment: BackHandledFragment() , OnRefreshListener {

    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var etSearch: EditText? = null
    private var tvNoList: TextView? = null
    private var ivIconClear: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: RecyclerView.LayoutManager?=null

    /**
     * Set only from the INTENT_SESSION argument in initData. Every query reads session.identifier,
     * so the fragment must be opened with that argument, or the first access throws.
     */
    private lateinit var session: Session


    //最新的独钻消息池
    private var chatPostMessageList = ArrayList<ChatPostMessage>()
    //关联逻辑展示数据
    private var mPinMessageDataList = ArrayList<PinMessageData>()
    //列表的适配器
    private var myItemAdapter: PinMessageAdapter? = null
    //分页逻辑的skip变量
    private var pinSkip: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Runs after onViewCreated, so the adapter already exists. If the search box holds text, the
     * search runs again so the filtered view is kept on return; otherwise the full local list
     * loads.
     */
    override fun onResume() {
        super.onResume()
        val searchText = etSearch?.text?.toString()
        if (!TextUtils.isEmpty(searchText)) searchPinMessage(searchText!!) else getPinMessageList()
    }

    override fun findViews(v: View?) {
        ivBack = v?.findViewById(R.id.title_bar_common_back)
        tvTitle = v?.findViewById(R.id.title_bar_common_title)
        etSearch = v?.findViewById(R.id.et_search_pin_message)
        mRecyclerView =  v?.findViewById(R.id.rv_pin_message_list)
        tvNoList = v?.findViewById(R.id.tv_no_pin_messages)
        ivIconClear = v?.findViewById(com.velbevan.szient.R.id.iv_icon_clear)
    }

    /**
     * 初始化
     */
    private fun initData() {

        // Everything below is skipped when the fragment has no arguments, which leaves the list
        // with no adapter and no refresh listener.
        arguments?.let {

            if (null != it.get("INTENT_SESSION")){
                val param = it.get("INTENT_SESSION")

                session = param as Session
            }

            tvTitle?.text = getString(R.string.pin_title)

            mLayoutManager = LinearLayoutManager(requireContext())
            // The adapter is built on mPinMessageDataList, the same list updateList fills. This
            // line reads session, so it depends on the argument being set just above.
            myItemAdapter = PinMessageAdapter(mPinMessageDataList, activity!!, session)
            mRecyclerView?.layoutManager = mLayoutManager
            mRecyclerView?.adapter = myItemAdapter

            // Pull-to-refresh reaches onRefresh through this listener.
            val refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.swipeLayout)
            refreshLayout.setOnRefreshListener(this)

        }


    }

    private fun registerListener() {

        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke runs a local search. Clearing the text searches with an empty string
            // and hides the clear icon.
            override fun onTextChanged(textStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(textStr)) {
                    ivIconClear?.visibility = View.VISIBLE
                    searchPinMessage(textStr.toString())
                } else {
                    searchPinMessage("")
                    ivIconClear?.visibility = View.GONE
                }
            }
        })

        // Clearing the field also fires onTextChanged above, which searches with an empty value;
        // the call below then runs that search again.
        ivIconClear?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                etSearch?.setText("")
                searchPinMessage("")
            }
        })


    }

    /**
     * 从本地获取消息盯住列表
     */
    private fun getPinMessageList() {
        PinMessageManager.queryAllPinsByLocal(session.identifier, true, object : PinDataListener<ArrayList<PinMessageData>> {
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                // A local result replaces the whole list instead of being merged into it.
                mPinMessageDataList.clear()
                updateList(result)
            }

        })
    }

    /**
     * 从网络获取数据
     */
    private fun getPinMessageListByNet() {
        // The remote query takes the kind of session as a string.
        val type = if (session.isDiscussionType()) "DISCUSSION" else "USER"
        PinMessageManager.queryPinsByRemote(mActivity, type, session.identifier, 0, object :PinDataListener<ArrayList<PinMessageData>>{
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {

                // The spinner is stopped first so it ends even when the result is dropped below.
                // The view may already be gone, hence the safe calls.
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.swipeLayout)
                refreshLayout?.finishRefresh()

                var list: ArrayList<PinMessageData> = ArrayList<PinMessageData>()
                if (isFromNet) {

                    // An empty network answer leaves the current list as it is instead of clearing
                    // the screen.
                    if (result.isEmpty()) {
                        return
                    }
                    mPinMessageDataList.clear()

                    // The network result goes to PinCache for this session, and the list is
                    // rebuilt from that cache rather than from the answer alone.
                    PinCache.getInstance().addPinMessagesToCache(session.identifier, result)
                    list.addAll(PinCache.getInstance().getPinMessageCache(session.identifier))
                } else {
                    mPinMessageDataList.clear()
                    list.addAll(result)
                }
                updateList(list)

            }
        })
    }

    /**
     * 搜索页面
     */
    private fun searchPinMessage(searchValue: String) {
        PinMessageManager.searchPinsByLocal(session.identifier , searchValue, object : PinDataListener<ArrayList<PinMessageData>> {
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.swipeLayout)
                refreshLayout?.finishRefresh()

                mPinMessageDataList.clear()

                updateList(result)
            }

        })
    }

    /**
     * 更新数据
     */
    private fun updateList(mResultList: ArrayList<PinMessageData>) {
        // Callers clear mPinMessageDataList first, so this mainly drops repeated pinIds within one
        // result.
        addAllExcludeSame(mResultList)
        // Sorting puts the newest pin on top, for example pinTimes 100, 300, 200 become 300, 200,
        // 100.
        if (mPinMessageDataList.size > 1) {
            mPinMessageDataList.sortByDescending {
                it.pinTime
            }
        }
        myItemAdapter?.updateData(mPinMessageDataList)
        tvNoList?.visibility = if (mPinMessageDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 解决刷新页面出现的重复数据问题
     */
    private fun addAllExcludeSame(resultList: ArrayList<PinMessageData>) {
        // For each incoming item, any entry with the same pinId is removed before the item is
        // appended, so the last occurrence wins: ids A, B, A give B then A, two entries.
        for (data in resultList) {
            mPinMessageDataList.removeAll { it.pinId == data.pinId }
            mPinMessageDataList.add(data)
        }
    }

    /**
     * Clearing the adapter and animator and setting the view fields to null lets the destroyed
     * view hierarchy be released while this fragment instance stays alive.
     */
    override fun onDestroyView() {
        mRecyclerView?.let {
            it.itemAnimator = null
            it.adapter = null
            mRecyclerView = null
        }
        mLayoutManager = null
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        val textStr = etSearch?.text.toString()
        // With search text, a refresh only runs the local search again; with an empty box it
        // fetches from the network.
        if (!TextUtils.isEmpty(textStr)){
            searchPinMessage(etSearch?.text.toString())
        }else
            getPinMessageListByNet()
    }

}
