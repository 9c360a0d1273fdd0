package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Blocking requests to the media center that answer with a media's info.
 */
public class MediaCenterSyncNetService {

    private static final MediaCenterSyncNetService sInstance = new MediaCenterSyncNetService();

    public static MediaCenterSyncNetService getInstance() {
        return sInstance;
    }

    /**
     * @param type "id" when {@code id} is a media id, "digest" when it is a file's MD5 digest
     */
    public HttpResult getMediaInfo(Context context, String id, String type) {
        String url = String.format(UrlConstantManager.getInstance().getMediaInfoUrl(), id, type, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url));
    }

    /**
     * A new media id for the same content, so a message can carry a media that another one holds.
     */
    public HttpResult linkMedia(Context context, String mediaId) {
        String url = String.format(UrlConstantManager.getInstance().getLinkMediaUrl(), mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return parse(HttpURLConnectionComponent.getInstance().postHttp(url, "{}"));
    }

    static HttpResult parse(HttpResult httpResult) {
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MediaInfoResponseJson.class));
        }
        return httpResult;
    }
}
