/*
 * Makes blocking HTTP calls for the signed-in user's favorites: usage, tags, a paged list, add,
 * modify and delete. Each method reads the access token and user id from LoginUserInfo for the
 * given context. It then fills a URL template from UrlConstantManager with String.format and
 * passes the URL to the shared HttpURLConnectionComponent, returning its HttpResult as is. Because
 * the calls return their result directly, they are meant to run off the main thread, which
 * FavoritesAsyncNetService does.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncNetService {

    /**
     * Created eagerly; the class has no other fields, so one shared instance serves every caller.
     */
    private static final FavoriteSyncNetService sInstance = new FavoriteSyncNetService();

    public static FavoriteSyncNetService getInstance() {
        return sInstance;
    }

    public HttpResult getFavoriteUsage(Context context) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String identifier = LoginUserInfo.getInstance().getLoginUserId(context);

        // Placeholders are filled in argument order, user id then access token, so the template
        // must expect them in that order.
        String url = String.format(UrlConstantManager.getInstance().getFavoriteUsage(), identifier, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public HttpResult getFavoriteTagsRemote(Context context) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String identifier = LoginUserInfo.getInstance().getLoginUserId(context);

        String url = String.format(UrlConstantManager.getInstance().getFavoritesTagsUrl(), identifier, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public HttpResult getFavoritesRemote(Context context, int skipCount, int limit, long timestamp) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String identifier = LoginUserInfo.getInstance().getLoginUserId(context);

        // Argument order here is user id, skip count, limit, timestamp, access token; the
        // template's placeholders must match both count and types.
        String url = String.format(UrlConstantManager.getInstance().getFavoritesUrl(), identifier, skipCount, limit, timestamp, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public HttpResult postFavoritesRemote(Context context, String requestParams) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String identifier = LoginUserInfo.getInstance().getLoginUserId(context);

        String url = String.format(UrlConstantManager.getInstance().postFavoritesUrl(), identifier, accessToken);
        // The caller's request body is posted without change.
        return HttpURLConnectionComponent.getInstance().postHttp(url, requestParams);
    }

    public HttpResult modifyFavoriteRemote(Context context, String favoritesId, String requestParams) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);

        // The favorite id sits between the user id and the access token in the URL.
        String url = String.format(UrlConstantManager.getInstance().modifyFavoritesUrl(), userId, favoritesId, accessToken);
        return HttpURLConnectionComponent.getInstance().postHttp(url, requestParams);
    }

    public HttpResult deleteFavoriteRemote(Context context, List<String> favIds) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String identifier = LoginUserInfo.getInstance().getLoginUserId(context);

        String url = String.format(UrlConstantManager.getInstance().deleteFavoritesUrl(), identifier, accessToken);
        // The body has the form {"favorites_ids": [...]}; for ids "a" and "b" it becomes
        // {"favorites_ids":["a","b"]}.
        JSONObject requestJO = new JSONObject();
        try {
            JSONArray favoritesArray = new JSONArray(favIds);
            requestJO.put("favorites_ids", favoritesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpURLConnectionComponent.getInstance().postHttp(url, requestJO.toString());
    }

}
