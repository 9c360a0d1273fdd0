/*
 * Fetches advertisement lists and posts advertisement events over HTTP. Each call takes an
 * endpoint from UrlConstantManager and passes it to assembleUrlWithAuthQueryParams with the same
 * fixed string as third argument. It then sends the result through HttpURLConnectionComponent and,
 * on network success, passes the parsed body to result(...) on the HttpResult it returns.
 */
package com.selnotro.atwork.api.sdk.advertisement

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.assembleUrlWithAuthQueryParams
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object AdvertisementNetSyncService {

    fun getAdvertisements(context: Context, orgCode: String, kind: String):HttpResult {
        return try {
            var advertisementsUrl = UrlConstantManager.getInstance().advertisements
            // The template gets orgCode then kind, so its placeholders must follow that order; a
            // mismatch throws and lands in the catch below.
            var formatUrl =
                String.format(advertisementsUrl, orgCode, kind)
            val advertisementsUrlWithAuth: String = assembleUrlWithAuthQueryParams(context, formatUrl, "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B")

            val get = HttpURLConnectionComponent.getInstance().getHttp(advertisementsUrlWithAuth)

            // The body is parsed only on network success; otherwise get is returned as is for
            // callers to read its error state.
            if(get.isNetSuccess){
                var getAdvertisesListResponse = JsonUtil.fromJson(
                    get.result,
                    GetAdvertisesListResponse::class.java
                )
                get.result(getAdvertisesListResponse)
            }
            get
        }catch (e : Exception){
            e.printStackTrace()
            // Any exception from formatting, signing, the request or parsing yields a plain
            // HttpResult() instead of propagating.
            return HttpResult()
        }
    }

    /**
     * Unlike getAdvertisements this has no try/catch, so exceptions from signing, serialising or
     * parsing reach the caller.
     */
    fun postAdvertisementEvent(context: Context, advertisementEvent: AdvertisementEvent): HttpResult {
        var advertisementUrl = UrlConstantManager.getInstance().postAdvertisementsEvent()
        var advertisementUrlWithAuth = assembleUrlWithAuthQueryParams(context, advertisementUrl, "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B")
        // The event is serialised with AdvertisementEvent.getGson(), while the reply is read back
        // with JsonUtil as a BasicResponseJSON.
        var post = HttpURLConnectionComponent.getInstance().postHttp(advertisementUrlWithAuth, AdvertisementEvent.getGson().toJson(advertisementEvent))

        if(post.isNetSuccess){
            val basicResponseJSON = JsonUtil.fromJson(
                post.result,
                BasicResponseJSON::class.java
            )
            post.result(basicResponseJSON)
        }

        return post

    }

}
