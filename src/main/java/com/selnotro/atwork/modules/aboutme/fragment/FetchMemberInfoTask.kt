/*
 * Fetches member basic info on a background thread, then on the main thread closes the progress
 * dialog and picks a destination. If the fragment's isOpenMyIntegral accepts the response, the
 * integral screen opens; otherwise a bind page opens in a non-shareable web view.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import android.os.AsyncTask

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity

class FetchMemberInfoTask(
        val fragment: SzientAboutMeFragment,
        val orgCode: String,
        val userId: String,
        val channelId: String,
        val signature: String,
        val nonce: String,
        val timeStamp: String,
        val encryption: String,
        val type: String,
        val status: String) : AsyncTask<Void, Void, HttpResult?>() {
    override fun doInBackground(vararg params: Void?): HttpResult? {
        // channelId fills both the second and the last placeholder of the org-specific template,
        // so the arguments must stay in the template's order.
        val url = String.format(UrlConstantManager.getInstance().getMemberBasicInfo(orgCode), userId, channelId, signature, nonce, timeStamp, encryption, type, status, channelId)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    override fun onPostExecute(result: HttpResult?) {
        fragment.mProgressDialogHelper?.dismiss()
        // Dismiss runs before this check, so the dialog closes even for a detached fragment;
        // startActivity on a detached fragment throws, so the task stops here.
        if (!fragment.isAdded) return
        // A null result skips isOpenMyIntegral and falls to the bind page.
        if (result != null && fragment.isOpenMyIntegral(result)) {
            val intent = MyIntegralActivity.getIntent(fragment.mActivity)
            fragment.startActivity(intent)
        } else {
            val action = WebViewControlAction.newAction()
                    .setUrl("https://203.0.113.10/HTMember/h5/bind.html")
                    .setNeedShare(false)
            val intent = WebViewActivity.getIntent(
                    fragment.mActivity, action)
            fragment.startActivity(intent)
        }
    }
}
