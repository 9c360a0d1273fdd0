/*
 * Shows two agreement pages, the user service agreement and the personal information protection
 * agreement, as web view fragments in a swipeable pager with two tab headers. initDatas builds
 * each page URL from the protocol and privacy base URL plus a property value from the BeeWorks
 * config, then stores the fragments in order. registerListener then installs the adapter once,
 * keeps both pages in memory, and ties page swipes and tab clicks to changeTabShow. Index 0 is the
 * service page and index 1 the privacy page in the fragment list, the title list, the tab clicks
 * and the page listener, so all four must stay in step.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.velbevan.workplus.ui.component.CustomViewPager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.szient.adapter.ProtocolFragmentPagerAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class SzientProtocolFragment : BackHandledFragment() {

    private var title:TextView?=null
    private var szientBack:ImageView?=null

    private var mainViewPaper:CustomViewPager?=null
    private var rlService:RelativeLayout?=null
    private var rlPrivacy:RelativeLayout?=null
    private var viewService:View?=null
    private var viewPrivacy:View?=null
    private var tvService:TextView?=null
    private var tvPrivacy:TextView?=null


    /**
     * Pages in pager order; entries must match itemList index by index.
     */
    private val mFragmentList = arrayListOf<Fragment>()
    /**
     * Tab titles handed to the adapter, in the same order as mFragmentList.
     */
    private val itemList = arrayListOf<String>("用户服务协议","个人信息保护协议")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_szient_protocol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initDatas must run first, because the adapter built in registerListener takes
        // mFragmentList as it stands at that moment.
        initDatas()
        registerListener()
    }



    override fun findViews(view: View?) {
        title=view?.findViewById(R.id.szient_title)
        szientBack=view?.findViewById(R.id.szient_back)

        mainViewPaper=view?.findViewById(R.id.main_viewpager)
        rlService = view?.findViewById<RelativeLayout>(R.id.rl_service)
        rlPrivacy = view?.findViewById<RelativeLayout>(R.id.rl_privacy)
        viewService = view?.findViewById<View>(R.id.view_service)
        viewPrivacy = view?.findViewById<View>(R.id.view_privacy)
        tvService = view?.findViewById<TextView>(R.id.tv_service)
        tvPrivacy = view?.findViewById<TextView>(R.id.tv_privacy)
    }

    private fun initDatas(){
        title?.text = "服务协议"

        val weight = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        weight.weight = 1f

        // Appends "&property=" and the user-agreement value to the base URL; the !! throws if
        // routingId is null.
        var initUrl = StringBuffer(UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)).append("&property="+ BeeWorks.getInstance().config.beeWorksSzient.routingId!!.agreementUser).toString()


        var protocolFragment  = SizentCommonWebViewFragment()
        var bundle = Bundle()
        // The page URL travels to the web view fragment in its arguments under the "INIT_URL" key.
        bundle.putString("INIT_URL", initUrl)
        protocolFragment.arguments = bundle
        mFragmentList.add(protocolFragment)

        // Same construction as the first page, with the personal-policy value.
        var initUrl2 = StringBuffer(UrlConstantManager.getInstance().getProtocolPrivacyUrl(ctxApp)).append("&property="+ BeeWorks.getInstance().config.beeWorksSzient.routingId!!.policyPersonal).toString()


        var privacyFragment  = SizentCommonWebViewFragment()
        var bundle2 = Bundle()
        bundle2.putString("INIT_URL", initUrl2)
        privacyFragment.arguments = bundle2
        mFragmentList.add(privacyFragment)
    }

    /**
     * 刷新可缓存页面的数量
     */
    private fun refreshOffscreenPageLimit() {
        // A limit of 2 keeps both neighbours of the current page, so with only two pages neither
        // web view is torn down when switching.
        mainViewPaper?.offscreenPageLimit = 2
    }


    private fun registerListener(){

        // The adapter is created only when none is set, so a second call does not replace the
        // pages or add another listener.
        if (mainViewPaper?.adapter == null) {
            mainViewPaper?.adapter = ProtocolFragmentPagerAdapter(fragmentManager!!, itemList, mFragmentList)
            refreshOffscreenPageLimit()

            mainViewPaper?.canScroll = true
            mainViewPaper!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Position 0 highlights the service tab; any other position highlights the
                    // privacy tab.
                    val isServiceCenter = position == 0
                    changeTabShow(isServiceCenter)
                }
            })
        }

        szientBack?.setOnClickListener{
            finish()
        }

        rlService?.setOnClickListener{
            // changeTabShow is called directly so the tab state is also refreshed when the pager
            // is already on this page and no page-selected event fires.
            mainViewPaper?.currentItem = 0
            changeTabShow(true)
            notifyViewPaperRefresh()
        }

        rlPrivacy?.setOnClickListener {
            mainViewPaper?.currentItem = 1
            changeTabShow(false)
            notifyViewPaperRefresh()
        }
    }

    /**
     * 通知viewPaper adapter进行刷新
     */
    private fun notifyViewPaperRefresh() {
        // Refreshing is skipped until the adapter exists.
        if (mainViewPaper!!.adapter != null) {
            mainViewPaper!!.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Exactly one underline is visible at a time. The selected label takes the link colour and the
     * other takes the primary text colour.
     */
    private fun changeTabShow(isServiceCenter: Boolean) {
        if (viewService != null) {
            viewService?.visibility = if ( isServiceCenter) View.VISIBLE else View.GONE
        }

        if (viewPrivacy != null) {
            viewPrivacy?.visibility = if (  isServiceCenter) View.GONE else View.VISIBLE
        }

        if ( isServiceCenter) {
            tvService?.setTextColor(mActivity.resources.getColor(R.color.common_link_color))
            tvPrivacy?.setTextColor(mActivity.resources.getColor(R.color.skin_primary_text))
        } else {
            tvService?.setTextColor(mActivity.resources.getColor(R.color.skin_primary_text))
            tvPrivacy?.setTextColor(mActivity.resources.getColor(R.color.common_link_color))
        }
    }


}
