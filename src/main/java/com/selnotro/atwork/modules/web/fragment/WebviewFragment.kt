package com.selnotro.atwork.modules.web.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.BackHandledFragment
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl

/**
 * A web page in the Cordova web view: the host of the app's plugins, which res/xml/config.xml
 * registers under their service names. The plugins reach this fragment through
 * CordovaInterface.getFragment(); the host activity hands it the results of the screens they start.
 */
open class WebviewFragment : BackHandledFragment() {

    lateinit var cordovaWebView: CordovaWebView

    lateinit var cordovaInterface: CordovaInterfaceImpl

    private var cmdFinishCheckNoGoBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Builds the web view with the plugins and preferences of config.xml.
     */
    open fun init() {
        val activity = requireActivity() as AppCompatActivity
        val config = ConfigXmlParser()
        config.parse(activity)
        cordovaInterface = object : CordovaInterfaceImpl(activity) {
            override fun getFragment(): Fragment = this@WebviewFragment
        }
        cordovaWebView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.preferences))
        cordovaWebView.init(cordovaInterface, config.pluginEntries, config.preferences)
        cordovaInterface.onCordovaInit(cordovaWebView.pluginManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return cordovaWebView.view
    }

    override fun findViews(view: View) {
    }

    fun loadUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            cordovaWebView.loadUrlIntoView(url, true)
        }
    }

    /**
     * With false the back key closes the screen at once instead of first going back through the
     * pages visited.
     */
    fun setCmdFinishCheckNoGoBack(checkNoGoBack: Boolean) {
        cmdFinishCheckNoGoBack = checkNoGoBack
    }

    /**
     * Tells the page that it shows again (a tab of pages switched to it); a pager may say so before
     * the page's view is made, when there is no page yet to tell.
     */
    fun handleViewWillAppear() {
        if (!::cordovaWebView.isInitialized) {
            return
        }
        cordovaWebView.loadUrl("javascript:cordova.fireDocumentEvent('viewWillAppear')")
    }

    /**
     * The watermark drawn over the page; a page that must show none overrides it.
     */
    open fun handleOverallWatermark() {
    }

    public override fun onBackPressed(): Boolean {
        return cmdFinishCheckNoGoBack && cordovaWebView.backHistory()
    }

    override fun onStart() {
        super.onStart()
        cordovaWebView.handleStart()
    }

    override fun onResume() {
        super.onResume()
        cordovaWebView.handleResume(true)
    }

    override fun onPause() {
        cordovaWebView.handlePause(true)
        super.onPause()
    }

    override fun onStop() {
        cordovaWebView.handleStop()
        super.onStop()
    }

    override fun onDestroy() {
        cordovaWebView.handleDestroy()
        super.onDestroy()
    }
}
