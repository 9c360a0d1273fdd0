/*
 * Static wrappers for the calendar and schedule HTTP endpoints, each returning the server's answer
 * directly to the caller. Every method reads the logged-in user's access token, fills a URL
 * template from UrlConstantManager with String.format, and for some endpoints appends extra query
 * parameters. It then sends a GET, POST or DELETE through HttpURLConnectionComponent. Only when
 * isNetSuccess() is true is the raw result replaced by a parsed model from NetGsonHelper. The
 * HttpResult is returned in every case, so callers must check isNetSuccess before casting the
 * result. No state is kept between calls, so the methods need no particular call order.
 */
package com.selnotro.atwork.api.sdk.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest;
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest;
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.RebuildSchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequestData;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

import java.util.ArrayList;

/**
 * Holds no fields; every method is static and builds its own URL and request from its arguments
 * and the stored login token.
 */
public class CalendarSyncNetService {

    /**
     * Fills the list template with skip, limit, refreshTime and the token, in that order; the
     * argument order must match the placeholder order in the template. If the template had more
     * placeholders than arguments, String.format would throw MissingFormatArgumentException; extra
     * arguments are silently ignored.
     */
    public static HttpResult getCalendarList(Context context, CalendarRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().getCalendarListUrl();

        url = String.format(url, request.skip, request.limit, request.refreshTime, accessToken);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);

        // On a network failure the raw HttpResult comes back untouched, so its result is not a
        // CalendarListResponse and must not be cast as one.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, CalendarListResponse.class));
        }


        return httpResult;

    }


    /**
     * The token is the only URL placeholder; the whole NewCalendarDataRequest travels as the JSON
     * body produced by JsonUtil.
     */
    public static HttpResult postNewCalendar(Context context, NewCalendarDataRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postNewCalendarUrl();

        url = String.format(url, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, CalendarDetailResponse.class));
        }


        return httpResult;


    }


    /**
     * Reuses the create request type for the body, while the calendar id goes into the URL before
     * the token; the reply is parsed as the same CalendarDetailResponse as creation.
     */
    public static HttpResult postUpdateCalendar(Context context, String calendarId, NewCalendarDataRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postUpdateCalendarUrl();

        url = String.format(url, calendarId, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, CalendarDetailResponse.class));
        }


        return httpResult;


    }



    /**
     * Plain GET with the calendar id and token substituted into the template, parsed into
     * CalendarDetailResponse on success.
     */
    public static HttpResult getCalendarDetail(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().getCalendarDetailUrl();

        url = String.format(url, calendarId, accessToken);


        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, CalendarDetailResponse.class));
        }


        return httpResult;


    }
    /**
     * Sends an HTTP DELETE with no body; the reply is parsed only as the generic
     * BasicResponseJSON.
     */
    public static HttpResult deleteCalendar(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().deleteCalendarUrl();

        url = String.format(url, calendarId, accessToken);


        HttpResult httpResult = HttpURLConnectionComponent.getInstance().deleteHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, BasicResponseJSON.class));
        }


        return httpResult;


    }

    /**
     * Leaves a calendar by POSTing to a URL built from the calendar id and token.
     */
    public static HttpResult quitCalendar(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().quitCalendarUrl();

        url = String.format(url, calendarId, accessToken);


        // The POST carries an empty raw string as its body, because the calendar id in the URL is
        // the whole request.
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, "");

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, BasicResponseJSON.class));
        }


        return httpResult;


    }


    /**
     * Same four leading placeholders as getCalendarList, followed by an optional calendar filter.
     */
    public static HttpResult getSchedulesList(Context context, SchedulesRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().getSchedulesListUrl();

        url = String.format(url, request.skip, request.limit, request.refreshTime, accessToken);

        // The filter is only added when calendarId is neither null nor empty. For example,
        // calendarId "abc" appends "&calendar_ids=abc" to the formatted URL, exactly as given and
        // without encoding.
        if(!TextUtils.isEmpty(request.calendarId)){
            url = url + "&calendar_ids="+request.calendarId;
        }

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesListResponse.class));
        }


        return httpResult;

    }

    /**
     * The template takes scheduleId, type and token in that order; urlTime is added separately as
     * a query parameter.
     */
    public static HttpResult getSchedulesDetail(Context context,String scheduleId, long urlTime,String type) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().getSchedulesDetailUrl();

        url = String.format(url, scheduleId, type, accessToken);

        // A urlTime of 0 or less leaves the date parameter out entirely. For example, 12345
        // appends "&date=12345" to the formatted URL.
        if(urlTime > 0){
            url = url + "&date=" + urlTime;
        }

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesDetailResponse.class));
        }


        return httpResult;

    }

  /**
   * Creates a schedule from the JSON body and parses the reply as a single
   * SchedulesDetailResponse.
   */
  public static HttpResult postNewSchedules(Context context, NewSchedulesRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postNewScheduleUrl();

        url = String.format(url, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesDetailResponse.class));
        }


        return httpResult;


    }

    /**
     * The URL takes scheduleId and type before the token. Unlike creation, the reply is parsed as
     * SchedulesListResponse, so callers read a list-shaped response here.
     */
    public static HttpResult postUpdateSchedules(Context context, String scheduleId,String type, NewSchedulesRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postUpdateScheduleUrl();

        url = String.format(url, scheduleId,type, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesListResponse.class));
        }


        return httpResult;


    }


    /**
     * Posts a NewSchedulesRequest body to the rebuild template, filled with scheduleId and token.
     * The reply is parsed as SchedulesListResponse, like an update.
     */
    public static HttpResult postRebuildSchedules(Context context, String scheduleId,  NewSchedulesRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postRebuildScheduleUrl();

        url = String.format(url, scheduleId, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesListResponse.class));
        }


        return httpResult;


    }

    /**
     * The StatusScheduleRequest is sent as the JSON body, while scheduleId and type are placed in
     * the URL. On success the reply becomes a SchedulesDetailResponse.
     */
    public static HttpResult postChangeScheduleStatusUrl(Context context, String scheduleId, String type,  StatusScheduleRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postChangeScheduleStatusUrl();

        url = String.format(url, scheduleId, type, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesDetailResponse.class));
        }


        return httpResult;


    }



    /**
     * Posts a RebuildSchedulesRequest body to the template from postChangeScheduleCalendarUrl,
     * with scheduleId and token substituted. The reply is parsed as SchedulesDetailResponse.
     */
    public static HttpResult postChangeCalendarSchedules(Context context, String scheduleId,  RebuildSchedulesRequest request) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postChangeScheduleCalendarUrl();

        url = String.format(url, scheduleId, accessToken);

        String data = JsonUtil.toJson(request);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, SchedulesDetailResponse.class));
        }


        return httpResult;


    }


    /**
     * Deletes by scheduleId and type with an HTTP DELETE and no body, parsing the generic
     * BasicResponseJSON.
     */
    public static HttpResult deleteSchedules(Context context, String scheduleId, String type) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().deleteSchedulesUrl();

        url = String.format(url, scheduleId, type, accessToken);


        HttpResult httpResult = HttpURLConnectionComponent.getInstance().deleteHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, BasicResponseJSON.class));
        }


        return httpResult;


    }

    /**
     * The caller's list is not posted directly; its elements are copied into a new ExcludesData so
     * the body has the wrapper object's shape.
     */
    public static HttpResult excludesSchedules(Context context, String scheduleId, String type, ArrayList<ExcludeBaseData> excludes) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        ExcludesData data = new ExcludesData();
        // addAll keeps the order and any duplicates of the caller's list; the caller's list itself
        // is not modified.
        data.excludes.addAll(excludes);


        String url = UrlConstantManager.getInstance().excludesSchedulesUrl();

        url = String.format(url, scheduleId, type,accessToken);


        // Serializes the wrapper, not the raw list, and posts it to the URL built from scheduleId,
        // type and token.
        String dataString = JsonUtil.toJson(data);
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, dataString);
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, BasicResponseJSON.class));
        }

        return httpResult;
    }


    /**
     * Only the token goes into the URL; the ScheduleConflictsRequestData is the JSON body, and the
     * reply is parsed into ScheduleConflictsResponse.
     */
    public static HttpResult postScheduleConflictsUrl(Context context, ScheduleConflictsRequestData data) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().postScheduleConflictsUrl();

        url = String.format(url, accessToken);

        String dataString = JsonUtil.toJson(data);

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, dataString);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, ScheduleConflictsResponse.class));
        }

        return httpResult;
    }

    /**
     * Asks for a discussion tied to a schedule; the reply is parsed with the discussion module's
     * CreateDiscussionResponseJson instead of a calendar model.
     */
    public static HttpResult createdSchedulesDiscussion(Context context, String scheduleId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().createdScheduleDiscussionUrl();

        url = String.format(url, scheduleId, accessToken);

        // The body is whatever JsonUtil produces for an empty string. This differs from
        // quitCalendar, which posts an empty raw string.
        String dataString = JsonUtil.toJson("");

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, dataString);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, CreateDiscussionResponseJson.class));
        }


        return httpResult;


    }

    /**
     * Reads the tips template with a GET, optionally narrowed to one calendar.
     */
    public static HttpResult checkScheduleTips(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().scheduleTips();

        url = String.format(url, accessToken);

        // Uses the same null-or-empty check and unencoded "&calendar_ids=" suffix as
        // getSchedulesList.
        if(!TextUtils.isEmpty(calendarId)){
            url = url + "&calendar_ids="+calendarId;
        }

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, ScheduleTipsResponse.class));
        }

        return httpResult;
    }

    /**
     * Uses the same scheduleTips template as checkScheduleTips but without a calendar filter. Only
     * the POST method, instead of GET, separates this call from the check.
     */
    public static HttpResult cleanScheduleTips(Context context) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        String url = UrlConstantManager.getInstance().scheduleTips();

        url = String.format(url, accessToken);

        // Like createdSchedulesDiscussion, the body is JsonUtil's serialization of an empty
        // string; the reply is parsed only as BasicResponseJSON.
        String data = JsonUtil.toJson("");

        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, data);

        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, true, BasicResponseJSON.class));
        }

        return httpResult;
    }


}
