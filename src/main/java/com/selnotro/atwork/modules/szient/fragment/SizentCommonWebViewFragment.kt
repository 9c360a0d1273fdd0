/*
 * Web view fragment that loads the URL from the INIT_URL argument. When that URL contains the
 * {{ticket}} placeholder, it first requests a user ticket. initData reads the argument in
 * onCreateView and loadData runs in onViewCreated. A failed ticket request sets mLoadTicketFail,
 * so the next onResume tries again; on success the placeholder is replaced and the URL loaded,
 * while an empty ticket or a network error shows a toast instead. Watermark drawing is turned off,
 * and becoming visible as a tab calls handleViewWillAppear.
 */
package com.selnotro.atwork.modules.szient.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.web.fragment.WebviewFragment
import com.w6s.ctxApp

/**
 * 自定义的常规WebView，支持url携带{{ticket}}
 */

class SizentCommonWebViewFragment : WebviewFragment() {
    /**
     * Stays null when there are no arguments or no INIT_URL, and then loadData does nothing.
     */
    private var loadUrl: String? = null

    /**
     * 是否获取ticket失败
     */
    private var mLoadTicketFail: Boolean = false


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // mActivity is inherited and is filled in on this Activity-based attach path.
        mActivity = activity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The argument is read here, before the view exists, so loadData in onViewCreated sees
        // loadUrl.
        initData()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
    }

    /**
     * 请求ticket失败的时候，重新请求ticket
     */
    override fun onResume() {
        super.onResume()
        // Only a failed ticket request is retried on resume; a completed load is not repeated.
        if (mLoadTicketFail) {
            loadData()
        }
    }

    /**
     * 判断tab页显示状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            handleViewWillAppear()
        }
    }


    override fun init() {
        super.init()
        setCmdFinishCheckNoGoBack(false)
    }

    private fun initData() {
        if (arguments != null ) {
            loadUrl = arguments?.getString("INIT_URL")
        }
    }

    private fun loadData() {
        // The local copy is non-null, so the ticket check below works on a String and not a
        // String?.
        val loadUrl: String = loadUrl ?: return

        if (needToApplyTicket(loadUrl)) {
            handleApplyTicket(loadUrl)
            return
        }
        // Without a placeholder, the field's URL is loaded unchanged.
        this.loadUrl(this.loadUrl)


    }


    private fun needToApplyTicket(url: String): Boolean {
        // For example, a URL ending in ?t={{ticket}} gives true, and an empty URL gives false.
        return !TextUtils.isEmpty(url) && url.contains("{{ticket}}")
    }


    // 不绘制水印
    override fun handleOverallWatermark() {
    }

    private fun handleApplyTicket(url: String) {
        LogUtil.e("LoadUrl", "ticket:$url")
        CordovaAsyncNetService.getUserTicket(
            ctxApp,
            object : CordovaAsyncNetService.GetUserTicketListener {
                override fun getUserTicketSuccess(ticket: String) {
                    // An empty ticket counts as a failure, so the next onResume requests a ticket
                    // again.
                    if (StringUtils.isEmpty(ticket)) {
                        mLoadTicketFail = true
                        AtworkToast.showToast("请求应用ticket失败")
                        return
                    }
                    mLoadTicketFail = false
                    // Every occurrence is replaced: with ticket x, a/{{ticket}}/b?t={{ticket}}
                    // becomes a/x/b?t=x.
                    val newUrl = url.replace("{{ticket}}", "$ticket")

                    this@SizentCommonWebViewFragment.loadUrl(newUrl)
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    mLoadTicketFail = true
                    // The toast shows the error code returned by the ticket request.
                    AtworkToast.showToast("请求应用ticket失败:$errorCode")
                }
            }
        )

    }


    /**
     * Appends the ticket as a query string, so with ticket x the URL p becomes p?ticket=x.
     */
    private fun appendTicket(url: String) {
        CordovaAsyncNetService.getUserTicket(
            ctxApp,
            object : CordovaAsyncNetService.GetUserTicketListener {
                override fun getUserTicketSuccess(ticket: String) {
                    if (TextUtils.isEmpty(ticket)) {
                        mLoadTicketFail = true
                        AtworkToast.showToast("请求应用ticket失败")
                        return
                    }
                    val sb: StringBuilder =
                        StringBuilder(url).append("?ticket=").append(ticket)
                    loadUrl(sb.toString())
                    // Here the failure flag is cleared after loading starts, whereas
                    // handleApplyTicket clears it before loading.
                    mLoadTicketFail = false
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    mLoadTicketFail = true
                    AtworkToast.showToast("请求应用ticket失败:$errorCode")
                }
            })
    }


}
