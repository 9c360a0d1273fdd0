/*
 * Keeps the Szient login profile in one SharedPreferences file and mirrors it in a single
 * in-memory SzientLoginUserInfo. Setters write to preferences and update the cached object only
 * when one exists. getSzientLoginUserInfo always rebuilds the cache from disk, so preferences are
 * the source of truth. clear empties the file and drops the cache, but the widget refresh time is
 * kept, because it lives in the personal preferences file.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.model.szient.SzientLoginUserInfo
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户信息存储
 */
object SzientUserShareInfo: Serializable {

    /**
     * These keys address values in SP_SZIENT_USER_LOGIN_FILE. The exception is
     * SZIENT_WIDGETS_REFRESH_TIME, which is stored in the personal preferences file.
     */
    const val SZIENT_ROLE_LEVEL = "SZIENT_ROLE_LEVEL"
    const val SZIENT_LOGIN_ACCESS_TOKEN = "SZIENT_LOGIN_ACCESS_TOKEN"
    const val SZIENT_LOGIN_USER_ID = "SZIENT_LOGIN_USER_ID"
    const val SZIENT_LOGIN_USER_NAME = "SZIENT_LOGIN_USERNAME"
    const val SZIENT_LOGIN_USER_USERNAME = "SZIENT_LOGIN_USER_USERNAME"
    const val SZIENT_USER_ID_CARD = "SZIENT_USER_ID_CARD"
    const val SZIENT_ORG_NAME = "SZIENT_ORG_NAME"
    const val SZIENT_ORG_DOMAIN_ID = "SZIENT_ORG_DOMAIN_ID"
    const val SZIENT_ORG_CODE = "SZIENT_ORG_CODE"
    const val SZIENT_ORG_USER_STATE = "SZIENT_ORG_USER_STATE"
    const val SZIENT_USER_PHONE = "SZIENT_USER_PHONE"
    const val SZIENT_WIDGETS_REFRESH_TIME = "SZIENT_WIDGETS_REFRESH_TIME"

    /**
     * The cache is null at startup and after clear. Until a read or login recreates it, the
     * safe-call setters skip it and only write preferences.
     */
    @SerializedName("szient_login_token")
    private var mSzientLoginUserInfo: SzientLoginUserInfo? = null

    /**
     * The file name is this prefix followed by AtworkConfig's suffix.
     */
    private val SP_SZIENT_USER_LOGIN_FILE = "SZIENT_USER_LOGIN_FILE" + AtworkConfig.SP_SUFFIX_USER_LOGIN_FILE

    /**
     * Writes seven login values to preferences and resets the cache to an empty object. The cached
     * fields stay unset until getSzientLoginUserInfo reloads them. Role level, org name, org code
     * and user state are not written here, so they keep any earlier stored values until their own
     * setters run.
     */
    fun setSzientLoginUserInfo(context: Context?, loginToken: LoginToken, user: User) {
        mSzientLoginUserInfo = SzientLoginUserInfo()

        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_ACCESS_TOKEN, loginToken.accessToken)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_ID, user.mUserId)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_NAME, user.getShowName())
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_USERNAME, user.mUsername)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_USER_ID_CARD, user.idCard)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_USER_PHONE, user.mPhone)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_DOMAIN_ID, user.mDomainId)
    }

    /**
     * Reads all eleven stored keys into a fresh object. Any missing key becomes an empty string.
     */
    private fun readSzientLoginUserInfoFromShared(context: Context) {
        mSzientLoginUserInfo = SzientLoginUserInfo()

        mSzientLoginUserInfo?.szientAccessToken = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_ACCESS_TOKEN, "")
        mSzientLoginUserInfo?.szientUserId = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_ID, "")
        mSzientLoginUserInfo?.szientUserName = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_NAME, "")
        mSzientLoginUserInfo?.szientUserUsername = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_USERNAME, "")
        mSzientLoginUserInfo?.szientIdCard = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_USER_ID_CARD, "")
        mSzientLoginUserInfo?.roleLevel = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ROLE_LEVEL, "")
        mSzientLoginUserInfo?.currentOrgName = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_NAME, "")
        mSzientLoginUserInfo?.currentOrgCode = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_CODE, "")
        mSzientLoginUserInfo?.szientUserPhone = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_USER_PHONE, "")
        mSzientLoginUserInfo?.domainId = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_DOMAIN_ID, "")
        mSzientLoginUserInfo?.userState = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_USER_STATE, "")



    }

    /**
     * Each call rereads preferences and replaces the cached object, so values set only on the old
     * cache are lost. The result is the newly built object.
     */
    fun getSzientLoginUserInfo(context: Context): SzientLoginUserInfo? {
        readSzientLoginUserInfoFromShared(context)
        return mSzientLoginUserInfo
    }

    /**
     * True only when a non-empty user id is stored. Before any login, or after clear, the id reads
     * as "" and the method returns false.
     */
    fun hasLoginBefore(context: Context): Boolean {
        val szientLoginUserInfo = getSzientLoginUserInfo(context)
        return !StringUtils.isEmpty(szientLoginUserInfo?.szientUserId)
    }

    /**
     * Preferences are always written. The cached object changes only if it currently exists.
     */
    @JvmStatic
    fun setSzientOrgInfo(context: Context, orgCode:String, orgName:String, userState:String) {
        mSzientLoginUserInfo?.currentOrgCode = orgCode
        mSzientLoginUserInfo?.currentOrgName = orgName
        mSzientLoginUserInfo?.userState = userState

        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_CODE, orgCode)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_NAME, orgName)
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ORG_USER_STATE, userState)
    }

    /**
     * Updates the display name, which is stored under the same key setSzientLoginUserInfo fills
     * from getShowName.
     */
    @JvmStatic
    fun setName(context: Context?, name: String) {
        mSzientLoginUserInfo?.szientUserName = name
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_NAME, name)
    }

    /**
     * Stores the account username, which is kept under a different key from the display name.
     */
    @JvmStatic
    fun setUserName(context: Context?, username: String) {
        mSzientLoginUserInfo?.szientUserUsername = username
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_LOGIN_USER_USERNAME, username)
    }


    @JvmStatic
    fun setRoleLevel(context: Context, roleLevel: String) {
        mSzientLoginUserInfo?.roleLevel = roleLevel
        PreferencesUtils.putString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ROLE_LEVEL, roleLevel)
    }

    /**
     * Reads preferences directly and does not use the cache. Returns "" when no role level has
     * been stored.
     */
    @JvmStatic
    fun getRoleLevel(context: Context): String {
        val roleLevel: String = PreferencesUtils.getString(context, SP_SZIENT_USER_LOGIN_FILE, SZIENT_ROLE_LEVEL, "")
        return roleLevel
    }

    /**
     * Uses one fixed key in the personal preferences file, unlike the per-session keys of
     * PinPersonShareInfo. clear does not remove this value.
     */
    @JvmStatic
    fun setPinRefreshTime(context: Context, refreshTime: Long) {
        PreferencesUtils.putLong(context, PinPersonShareInfo.getPersonalSpName(context), SZIENT_WIDGETS_REFRESH_TIME, refreshTime)
    }

    @JvmStatic
    fun getPinRefreshTime(context: Context): Long {
        // Returns -1 when no time has been stored.
        return PreferencesUtils.getLong(context, PinPersonShareInfo.getPersonalSpName(context), SZIENT_WIDGETS_REFRESH_TIME, -1)
    }

    /**
     * Removes every key in the login file and drops the cache. After this, hasLoginBefore returns
     * false.
     */
    fun clear(context: Context?) {
        PreferencesUtils.clear(context, SP_SZIENT_USER_LOGIN_FILE)
        mSzientLoginUserInfo = null
    }

    /**
     * Joins the two strings with no separator, so keyId "A" and userId "u1" give "Au1".
     */
    private fun getSpKey(keyId: String, userId: String): String {
        return keyId + userId
    }



}
