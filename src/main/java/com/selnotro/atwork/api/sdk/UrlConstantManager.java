package com.selnotro.atwork.api.sdk;

import android.content.Context;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/**
 * The server's URL templates, built on the API and admin URLs of the current BeeWorks config.
 * Placeholders are filled by the callers with String.format in the order noted per template.
 */
public class UrlConstantManager {

    private static final UrlConstantManager sInstance = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return sInstance;
    }

    private String api() {
        return withSlash(BeeWorks.getInstance().config.apiUrl);
    }

    private String admin() {
        String adminUrl = BeeWorks.getInstance().config.adminUrl;
        return withSlash(null == adminUrl || adminUrl.isEmpty() ? BeeWorks.getInstance().config.apiUrl : adminUrl);
    }

    private static String withSlash(String url) {
        if (null == url) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** access_token */
    public String getTokenUrl() {
        return api() + "token";
    }

    /** access_token */
    public String V2_fetchUserFromRemoteUrl() {
        return api() + "user?access_token=%s";
    }

    /** user id, org info, employees, disabled, access_token */
    public String V2_queryOrgAndEmpList() {
        return api() + "users/%s/organizations?org_info=%s&employees=%s&disabled=%s&access_token=%s";
    }

    /** client id, begin, limit, access_token */
    public String V2_queryOfflineMessages() {
        return api() + "users/%s/messages?begin=%s&limit=%s&access_token=%s";
    }

    /** user id, access_token */
    public String getModifyDeviceSettingsUrl() {
        return api() + "users/%s/device-settings?access_token=%s";
    }

    /** user id, device id, access_token */
    public String getDeleteDeviceUrl() {
        return api() + "users/%s/devices/%s?access_token=%s";
    }

    /** device id, domain id */
    public String getDevicePublicKeyUrl() {
        return api() + "devices/%s/public-key?domain_id=%s";
    }

    /** user id, access_token */
    public String getUserDevicePublicKeyUrl() {
        return api() + "users/%s/public-key?access_token=%s";
    }

    public String getDomainAuthUrl() {
        return api() + "domain-auth";
    }

    /** access_token */
    public String getUserDomainAuthUrl() {
        return api() + "user/domain-auth?access_token=%s";
    }

    /** org code, kind */
    public String getAdvertisements() {
        return api() + "organizations/%s/advertisements?kind=%s";
    }

    public String postAdvertisementsEvent() {
        return api() + "advertisements/events";
    }

    /** md5 */
    public String getApkVerifyInfoUrl() {
        return api() + "apk-verify-info/%s";
    }

    /** access_token */
    public String getBehaviorLogUrl() {
        return api() + "behavior-logs?access_token=%s";
    }

    public String getInstallLogUrl() {
        return api() + "client-release-logs";
    }

    /** domain id, domain id, status */
    public String getWidgetsList() {
        return api() + "domains/%s/widgets?domain_id=%s&status=%s";
    }

    /** media id, domain id */
    public String getMediaUrl() {
        return api() + "medias/%s?domain_id=%s";
    }

    /** file name, file digest, file size, expire limit, access_token */
    public String getUploadMediaUrl() {
        return api() + "medias?name=%s&digest=%s&size=%s&expire_limit=%s&access_token=%s";
    }

    /** media id, access_token */
    public String getDownloadMediaUrl() {
        return api() + "medias/%s?access_token=%s";
    }

    /** media id or digest, id type ("id" or "digest"), access_token */
    public String getMediaInfoUrl() {
        return api() + "medias/%s/info?type=%s&access_token=%s";
    }

    /** media id, access_token */
    public String getLinkMediaUrl() {
        return api() + "medias/%s/link?access_token=%s";
    }

    /** media id, access_token */
    public String getMp3Voice() {
        return api() + "medias/%s/mp3?access_token=%s";
    }

    /** sticker theme, sticker name */
    public String getStickerImageUrl() {
        return api() + "stickers/%s/%s";
    }

    /** location, amap rest key */
    public String getStaticMapUrl() {
        return "https://restapi.amap.com/v3/staticmap?location=%s&zoom=15&size=400*200&markers=mid,,A:%1$s&key=%2$s";
    }

    /** access_token */
    public String getPostBingUrl() {
        return api() + "bings?access_token=%s";
    }

    /** bing id, access_token */
    public String getHandleBingUrl() {
        return api() + "bings/%s/ops?access_token=%s";
    }

    /** end, limit, access_token */
    public String getLoadMoreBingUrl() {
        return api() + "bings?end=%s&limit=%s&access_token=%s";
    }

    /** user id, domain id, access token */
    public String getUserInfoUrl() {
        return api() + "users/%s?domain_id=%s&access_token=%s";
    }

    /** user id, access token */
    public String getFriendsUrl() {
        return api() + "users/%s/friends?access_token=%s";
    }

    /** user id, friend id, access token */
    public String getDismissFriendUrl() {
        return api() + "users/%s/friends/%s?access_token=%s";
    }

    /** discussion id, access token */
    public String getDiscussionUrl() {
        return api() + "discussions/%s?access_token=%s";
    }

    /** access token */
    public String getSendMessageUrl() {
        return api() + "messages?access_token=%s";
    }

    /** domain id, participant type, participant id, begin, end, limit, sort, access_token */
    public String getRoamingMessagesUrl() {
        return api() + "roaming-messages?domain_id=%s&type=%s&id=%s&begin=%s&end=%s&limit=%s&sort=%s&access_token=%s";
    }

    /** owner id, domain id, type, begin, skip, limit, access_token */
    public String getPinMessages() {
        return api() + "pins?owner=%s&domain_id=%s&type=%s&begin=%s&skip=%s&limit=%s&access_token=%s";
    }

    /** access_token */
    public String pinMessage() {
        return api() + "pins?access_token=%s";
    }

    /** pin id, owner id, domain id, type, access_token */
    public String deletePinMessage() {
        return api() + "pins/%s?owner=%s&domain_id=%s&type=%s&access_token=%s";
    }

    /** user id, access_token */
    public String getFavoriteUsage() {
        return api() + "users/%s/favorites/usage?access_token=%s";
    }

    /** user id, access_token */
    public String getFavoritesTagsUrl() {
        return api() + "users/%s/favorites/tags?access_token=%s";
    }

    /** user id, skip, limit, refresh time, access_token */
    public String getFavoritesUrl() {
        return api() + "users/%s/favorites?skip=%s&limit=%s&refresh_time=%s&access_token=%s";
    }

    /** user id, access_token */
    public String postFavoritesUrl() {
        return api() + "users/%s/favorites?access_token=%s";
    }

    /** user id, favorite id, access_token */
    public String modifyFavoritesUrl() {
        return api() + "users/%s/favorites/%s?access_token=%s";
    }

    /** user id, access_token */
    public String deleteFavoritesUrl() {
        return api() + "users/%s/favorites/deletion?access_token=%s";
    }

    /** skip, limit, refresh time, access_token */
    public String getCalendarListUrl() {
        return api() + "calendars?skip=%s&limit=%s&refresh_time=%s&access_token=%s";
    }

    /** access_token */
    public String postNewCalendarUrl() {
        return api() + "calendars?access_token=%s";
    }

    /** calendar id, access_token */
    public String postUpdateCalendarUrl() {
        return api() + "calendars/%s?access_token=%s";
    }

    /** calendar id, access_token */
    public String getCalendarDetailUrl() {
        return api() + "calendars/%s?access_token=%s";
    }

    /** calendar id, access_token */
    public String deleteCalendarUrl() {
        return api() + "calendars/%s?access_token=%s";
    }

    /** calendar id, access_token */
    public String quitCalendarUrl() {
        return api() + "calendars/%s/quit?access_token=%s";
    }

    /** skip, limit, refresh time, access_token */
    public String getSchedulesListUrl() {
        return api() + "schedules?skip=%s&limit=%s&refresh_time=%s&access_token=%s";
    }

    /** schedule id, type, access_token */
    public String getSchedulesDetailUrl() {
        return api() + "schedules/%s?type=%s&access_token=%s";
    }

    /** access_token */
    public String postNewScheduleUrl() {
        return api() + "schedules?access_token=%s";
    }

    /** schedule id, type, access_token */
    public String postUpdateScheduleUrl() {
        return api() + "schedules/%s?type=%s&access_token=%s";
    }

    /** schedule id, access_token */
    public String postRebuildScheduleUrl() {
        return api() + "schedules/%s/rebuild?access_token=%s";
    }

    /** schedule id, type, access_token */
    public String postChangeScheduleStatusUrl() {
        return api() + "schedules/%s/status?type=%s&access_token=%s";
    }

    /** schedule id, access_token */
    public String postChangeScheduleCalendarUrl() {
        return api() + "schedules/%s/calendar?access_token=%s";
    }

    /** schedule id, type, access_token */
    public String deleteSchedulesUrl() {
        return api() + "schedules/%s?type=%s&access_token=%s";
    }

    /** schedule id, type, access_token */
    public String excludesSchedulesUrl() {
        return api() + "schedules/%s/excludes?type=%s&access_token=%s";
    }

    /** access_token */
    public String postScheduleConflictsUrl() {
        return api() + "schedules/conflicts?access_token=%s";
    }

    /** schedule id, access_token */
    public String createdScheduleDiscussionUrl() {
        return api() + "schedules/%s/discussion?access_token=%s";
    }

    /** access_token */
    public String scheduleTips() {
        return api() + "schedules/tips?access_token=%s";
    }

    public String getSzSecureCodes() {
        return api() + "szient/secure-codes";
    }

    public String getSzSecureCodesVerify() {
        return api() + "szient/secure-codes/verify";
    }

    /** client id */
    public String getSzEmployees() {
        return api() + "szient/employees?client_id=%s";
    }

    /** user id, access_token */
    public String getSzUpdateUserInfo() {
        return api() + "szient/users/%s?access_token=%s";
    }

    /** user id, access_token */
    public String checkUserSz() {
        return api() + "szient/users/%s/check?access_token=%s";
    }

    /** org code, access_token */
    public String getTodoTaskList() {
        return api() + "szient/organizations/%s/tasks?access_token=%s";
    }

    /** client id, access_token */
    public String getUserSzOrgList() {
        return api() + "szient/users/%s/organizations?access_token=%s";
    }

    /** client id, access_token */
    public String getUserSzOrgActivated() {
        return api() + "szient/users/%s/organizations/activated?access_token=%s";
    }

    /** user id, channel id, signature, nonce, timestamp, encryption, type, status, channel id */
    public String getMemberBasicInfo(String orgCode) {
        return api() + "organizations/" + orgCode + "/members/basic?user_id=%s&channel_id=%s&signature=%s&nonce=%s&timestamp=%s&encryption=%s&type=%s&status=%s&channelId=%s";
    }

    /** user id, sign key, signature, nonce, timestamp, source id, type */
    public String getMemberDetailedInfo(String orgCode) {
        return api() + "organizations/" + orgCode + "/members/detail?user_id=%s&sign_key=%s&signature=%s&nonce=%s&timestamp=%s&source_id=%s&type=%s";
    }

    public String getColleagueCircleUrl(String orgCode) {
        return admin() + "colleague-circle?org_code=" + orgCode;
    }

    public String getProtocolPrivacyUrl(Context context) {
        return admin() + "protocol?domain_id=" + BeeWorks.getInstance().config.domainId;
    }

    /** register type */
    public String getRegisterUrl() {
        return admin() + "register?type=%s&domain_id=" + BeeWorks.getInstance().config.domainId;
    }

    /** org code */
    public String getOrgManagerUrl() {
        return admin() + "organizations/%s/manage";
    }

    public String getNewOrgUrl() {
        return admin() + "organizations/new";
    }

    public String getSearchOrgsUrl() {
        return admin() + "organizations/search";
    }

    public String getSearchFriendsWebUrl() {
        return admin() + "friends/search";
    }

    /** user id, domain id */
    public String getNewFriendWebUrl() {
        return admin() + "friends/new?user_id=%s&domain_id=%s";
    }

    /** access_token */
    public String getWalletAccountUrl() {
        return api() + "wallet/account?access_token=%s";
    }

    /** access_token */
    public String getGiveRedEnvelopeUrl() {
        return api() + "wallet/envelopes?access_token=%s";
    }

    /** access_token */
    public String getGiveMultiDiscussionRedEnvelopeUrl() {
        return api() + "wallet/envelopes/discussions?access_token=%s";
    }

    /** envelope id, access_token */
    public String getGrabRedEnvelopeUrl() {
        return api() + "wallet/envelopes/%s/grab?access_token=%s";
    }

    /** envelope id, access_token */
    public String getRedEnvelopeGainDetailUrl() {
        return api() + "wallet/envelopes/%s?access_token=%s";
    }

    /** access_token */
    public String getWalletSecureCodeUrl() {
        return api() + "wallet/secure-codes?access_token=%s";
    }

    /** access_token */
    public String getWalletSecureCodeVerifyUrl() {
        return api() + "wallet/secure-codes/verify?access_token=%s";
    }

    /** access_token */
    public String getWalletMobileUrl() {
        return api() + "wallet/mobile?access_token=%s";
    }

    /** access_token */
    public String getWalletForcedSetPayPasswordUrl() {
        return api() + "wallet/password/reset?access_token=%s";
    }

    /** access_token */
    public String getWalletPayPasswordUrl() {
        return api() + "wallet/password?access_token=%s";
    }

    /** access_token */
    public String getWalletTransactionsUrl() {
        return api() + "wallet/transactions?access_token=%s";
    }

    /** doc center: owner code, list (items, trash, shares, expiring), parent id, access_token */
    public String getDocListUrl() {
        return api() + "docs/volumes/%s/%s?parent_id=%s&access_token=%s";
    }

    /** doc center: owner code, access_token; body {name, parent_id, is_dir, media_id, size} */
    public String getDocCreateUrl() {
        return api() + "docs/volumes/%s/items?access_token=%s";
    }

    /** url (encoded), access_token */
    public String getParseUrlForShareUrl() {
        return api() + "urls/parse?url=%s&access_token=%s";
    }

    /** domain id, access_token */
    public String getDomainSettingsUrl() {
        return api() + "domains/%s/settings?access_token=%s";
    }

    /** access_token */
    public String getUserTokenUrl() {
        return api() + "user/tokens?access_token=%s";
    }

    /** access_token */
    public String getUserTicketUrl() {
        return api() + "user/tickets?access_token=%s";
    }

    /** search key, type (name, pinyin), access_token */
    public String getSearchEmployeesUrl() {
        return api() + "employees/search?key=%s&type=%s&access_token=%s";
    }

    /**
    /** app id, org code, access_token */
    public String getAppUrl() {
        return api() + "apps/%s?org_code=%s&access_token=%s";
    }

    /** user id, access_token */
    public String getPersonalQrcodeUrl() {
        return api() + "users/%s/qrcode?access_token=%s";
    }

    /** org code, access_token */
    public String getOrganizationSettingsUrl() {
        return api() + "organizations/%s/settings?access_token=%s";
    }

    public String getPhoneSecureCodeUrl() {
        return api() + "secure-codes";
    }

    public String getPreUserRegistryUrl() {
        return api() + "pre-registries";
    }

    public String getUserRegistryUrl() {
        return api() + "registries";
    }

    /** access_token */
    public String getCompanySearchUrl() {
        return api() + "organizations/queries?access_token=%s";
    }

    /** access_token */
    public String getCompanyCountsUrl() {
        return api() + "organizations/counts?access_token=%s";
    }

    /** access_token */
    public String getCompanyApplyUrl() {
        return api() + "organizations/applications?access_token=%s";
    }

    /** access_token */
    public String getCreateCompanyUrl() {
        return api() + "organizations?access_token=%s";
    }

    /** username, domain id */
    public String getFaceBioAuthOpenUrl() {
        return api() + "face-bio/status?username=%s&domain_id=%s";
    }

    /** access_token */
    public String getFaceBioBizTokenUrl() {
        return api() + "face-bio/biz-token?access_token=%s";
    }

    /** access_token */
    public String getSetFaceBioFilmUrl() {
        return api() + "face-bio/films?access_token=%s";
    }

    /** username, domain id */
    public String getUnAuthorizeFaceBioTokenUrl() {
        return api() + "face-bio/token-url?username=%s&domain_id=%s";
    }

    /** access_token */
    public String getFaceBioVerifyUrl() {
        return api() + "face-bio/verify?access_token=%s";
    }

    /** app id */
    public String getAdminAppScopeUrl() {
        return admin() + "apps/%s/scope";
    }

    /** org code, access_token */
    public String getAppsUrl() {
        return api() + "apps?org_code=%s&access_token=%s";
    }
}
