package com.prirator.api

import android.content.Context
import com.google.gson.Gson
import com.prirator.api.resp.DocListResp
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * The doc center's server calls; they block, so run them off the main thread.
 */
object DocsSyncNetService {

    /** list: items (the folder's children), trash, shares or expiring */
    fun queryDocs(context: Context, ownerCode: String, list: String, parentId: String): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().docListUrl, ownerCode, list, parentId, token)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, DocListResp::class.java))
        }
        return result
    }

    fun createDoc(context: Context, ownerCode: String, parentId: String, name: String, isDir: Boolean, mediaId: String?, size: Long): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().docCreateUrl, ownerCode, token)
        val body = mapOf("name" to name, "parent_id" to parentId, "is_dir" to isDir, "media_id" to mediaId, "size" to size)
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, Gson().toJson(body))
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java))
        }
        return result
    }
}
