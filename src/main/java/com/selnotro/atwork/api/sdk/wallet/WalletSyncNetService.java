/*
 * Issues the wallet's blocking HTTP calls through the shared HttpURLConnectionComponent and
 * returns each HttpResult with its body parsed into a response model. Most endpoints get the
 * logged-in user's access token formatted into their URL template by url(). The grab and gain
 * detail templates take the envelope id first and the token second, so they format their own URLs.
 * Request models are serialised with a new Gson, except in makeTransaction, which posts the
 * caller's text unchanged. Every call ends in parse(), which parses only after a successful
 * network call.
 */
package com.selnotro.atwork.api.sdk.wallet;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The wallet's blocking requests: account, envelopes, secure codes, mobile, pay password and
 * transactions. Call them off the main thread.
 */
public class WalletSyncNetService {

    /**
     * A GET with no body. When the call succeeds, the account arrives as a
     * QueryWalletAccountResponse on the returned result.
     */
    public static HttpResult queryMyWalletAccount(Context context) {
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url(context, UrlConstantManager.getInstance().getWalletAccountUrl()));
        return parse(result, QueryWalletAccountResponse.class);
    }

    public static HttpResult giveRedEnvelope(Context context, GiveRedEnvelopeRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getGiveRedEnvelopeUrl()), new Gson().toJson(requestJson), GiveRedEnvelopeResponseJson.class);
    }

    public static HttpResult giveMultiDiscussionRedEnvelope(Context context, GiveMultiDiscussionRedEnvelopeRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getGiveMultiDiscussionRedEnvelopeUrl()), new Gson().toJson(requestJson), GiveMultiDiscussionRedEnvelopeResponseJson.class);
    }

    /**
     * The grab template takes two arguments, the envelope id and then the access token, so it
     * cannot use url(), which supplies only the token. The envelope id is also sent again in the
     * posted body.
     */
    public static HttpResult grabRedEnvelope(Context context, GrabRedEnvelopeRequestJson requestJson) {
        String url = String.format(UrlConstantManager.getInstance().getGrabRedEnvelopeUrl(), requestJson.mEnvelopeId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return post(url, new Gson().toJson(requestJson), GrabRedEnvelopeResponseJson.class);
    }

    /**
     * A GET, so the request model is never serialised. Its envelope id reaches the server only
     * through the URL, formatted ahead of the token.
     */
    public static HttpResult queryRedEnvelopeGainDetail(Context context, CheckRedEnvelopeGainDetailRequestJson requestJson) {
        String url = String.format(UrlConstantManager.getInstance().getRedEnvelopeGainDetailUrl(), requestJson.mEnvelopeId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url), QueryRedEnvelopeGainDetailResponseJson.class);
    }

    /**
     * The reply has no result type of its own and is parsed as a plain BasicResponseJSON.
     */
    public static HttpResult sendMobileSecureCode(Context context, SendMobileSecureCodeRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getWalletSecureCodeUrl()), new Gson().toJson(requestJson), BasicResponseJSON.class);
    }

    /**
     * The parsed reply carries a captcha key. The mobile change and forced pay password requests
     * each have a captcha_key field to send it in.
     */
    public static HttpResult verifyWalletMobileSecureCode(Context context, VerifyWalletMobileSecureCodeRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getWalletSecureCodeVerifyUrl()), new Gson().toJson(requestJson), VerifyWalletMobileSecureCodeResponseJson.class);
    }

    public static HttpResult modifyWalletMobile(Context context, ModifyMobileRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getWalletMobileUrl()), new Gson().toJson(requestJson), BasicResponseJSON.class);
    }

    public static HttpResult forcedSetPayPassword(Context context, ForcedSetPayPasswordRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getWalletForcedSetPayPasswordUrl()), new Gson().toJson(requestJson), BasicResponseJSON.class);
    }

    public static HttpResult modifyPayPassword(Context context, ModifyPayPasswordRequestJson requestJson) {
        return post(url(context, UrlConstantManager.getInstance().getWalletPayPasswordUrl()), new Gson().toJson(requestJson), BasicResponseJSON.class);
    }

    /**
     * The web page's own transaction request, with the pay password added, is sent as it is.
     */
    public static HttpResult makeTransaction(Context context, String requestJson) {
        // requestJson bypasses Gson, so it must already be the complete JSON body the endpoint
        // expects.
        return post(url(context, UrlConstantManager.getInstance().getWalletTransactionsUrl()), requestJson, BasicResponseJSON.class);
    }

    /**
     * Fills the template's single format argument with the access token. A template that needs the
     * envelope id would be short of arguments here, so those templates are formatted by their own
     * methods instead.
     */
    private static String url(Context context, String template) {
        return String.format(template, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    /**
     * Sends json as the POST body, then hands the raw HttpResult to parse() with the expected
     * response type.
     */
    private static HttpResult post(String url, String json, Class<? extends BasicResponseJSON> responseClass) {
        return parse(HttpURLConnectionComponent.getInstance().postHttp(url, json), responseClass);
    }

    /**
     * Works on the same HttpResult it receives and returns that object whether or not anything was
     * parsed.
     */
    private static HttpResult parse(HttpResult result, Class<? extends BasicResponseJSON> responseClass) {
        // After a network failure nothing is parsed, so the caller still sees httpStatusCode and
        // error, which NetworkHttpResultErrorHandler reports.
        if (result.isNetSuccess()) {
            // NetGsonHelper.fromNetJson returns null when the body does not parse into
            // responseClass, so a successful network call can still carry a null model.
            result.result(NetGsonHelper.fromNetJson(result.result, responseClass));
        }
        return result;
    }
}
