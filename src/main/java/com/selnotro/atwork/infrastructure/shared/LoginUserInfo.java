/*
 * Keeps the logged-in user's token and profile in one preference file behind one shared instance;
 * the file name carries a configured suffix. The token is written as Gson JSON and cached in
 * memory on first read. The profile fields are written one key at a time and assembled into a
 * cached LoginUserBasic on first read. isLogin needs both an access token and a user id. clear
 * drops both caches, resets the lock time and empties the file. Some public fields hold in-memory
 * state that no file stores.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * 登录用户信息存储
 */
public class LoginUserInfo {

    /**
     * Changing the suffix points at a different file, so a login stored under the old name is no
     * longer read.
     */
    private static final String SP_USER_LOGIN_FILE = "USER_LOGIN_FILE" + AtworkConfig.SP_SUFFIX_USER_LOGIN_FILE;

    private static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
    private static final String KEY_LOGIN_USER_ID = "KEY_LOGIN_USER_ID";
    private static final String KEY_LOGIN_USER_DOMAIN_ID = "KEY_LOGIN_USER_DOMAIN_ID";
    private static final String KEY_LOGIN_USER_REAL_USERNAME = "KEY_LOGIN_USER_REAL_USERNAME";
    private static final String KEY_LOGIN_USER_USERNAME = "KEY_LOGIN_USER_USERNAME";
    private static final String KEY_LOGIN_USER_NAME = "KEY_LOGIN_USER_NAME";
    private static final String KEY_LOGIN_USER_AVATAR = "KEY_LOGIN_USER_AVATAR";
    private static final String KEY_LOGIN_USER_SIGNATURE = "KEY_LOGIN_USER_SIGNATURE";
    private static final String KEY_LOGIN_SECRET = "KEY_LOGIN_SECRET";
    private static final String KEY_VPN_SHOULD_OPEN = "KEY_VPN_SHOULD_OPEN";
    private static final String KEY_USER_NEED_CLEAR_WEBVIEW = "KEY_USER_NEED_CLEAR_WEBVIEW";
    private static final String KEY_CONTACT_PERMISSION_SHOW = "KEY_CONTACT_PERMISSION_SHOW";
    private static final String KEY_ORGANIZATION_SYNC_STATUS = "KEY_ORGANIZATION_SYNC_STATUS";
    private static final String KEY_HAS_LOGIN_BEFORE = "KEY_HAS_LOGIN_BEFORE";

    private static final LoginUserInfo sInstance = new LoginUserInfo();

    /**
     * Time of the last gesture-code lock; -1 when none.
     */
    public long mLastCodeLockTime = -1L;

    /**
     * Held only in memory; clear leaves it unchanged.
     */
    public boolean mIsInitOpenCodeLock = false;

    /**
     * True while offline messages are being pulled.
     */
    public boolean isOfflinePulling = false;

    /**
     * Cache of the stored token, null until getLoginToken first reads it or setLoginToken sets it.
     */
    private LoginToken mLoginToken;

    /**
     * Cache built by getLoginUserBasic; setLoginUserBasic and clear null it, so the next read
     * rebuilds it from the file.
     */
    private LoginUserBasic mLoginUserBasic;

    public static LoginUserInfo getInstance() {
        return sInstance;
    }

    public void setLoginToken(Context context, LoginToken loginToken) {
        mLoginToken = loginToken;
        // Writing a token also marks that a login has happened; hasLoginBefore reads true from
        // then until clear empties the file.
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_TOKEN, new Gson().toJson(loginToken));
        PreferencesUtils.putBoolean(context, SP_USER_LOGIN_FILE, KEY_HAS_LOGIN_BEFORE, true);
    }

    public LoginToken getLoginToken(Context context) {
        if (null == mLoginToken) {
            String json = PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_TOKEN, "");
            // An empty stored string yields a new LoginToken instead of null. After that the file
            // is not read again until setLoginToken or clear replaces the cache.
            mLoginToken = TextUtils.isEmpty(json) ? new LoginToken() : new Gson().fromJson(json, LoginToken.class);
        }
        return mLoginToken;
    }

    public String getLoginUserAccessToken(Context context) {
        return getLoginToken(context).accessToken;
    }

    public boolean isLogin(Context context) {
        // Both must be non-empty. A stored token without a user id, as after setLoginToken but
        // before setLoginUserBasic, counts as not logged in.
        return !TextUtils.isEmpty(getLoginUserAccessToken(context)) && !TextUtils.isEmpty(getLoginUserId(context));
    }

    public boolean hasLoginBefore(Context context) {
        return PreferencesUtils.getBoolean(context, SP_USER_LOGIN_FILE, KEY_HAS_LOGIN_BEFORE, false);
    }

    public void setLoginUserBasic(Context context, String userId, String domainId, String loginRealUsername, String username, String name, String avatar, String signature) {
        // Drops the cached profile first, so the next getLoginUserBasic rebuilds it from the
        // values written below.
        mLoginUserBasic = null;
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_ID, userId);
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_DOMAIN_ID, domainId);
        // a null login name keeps the one typed at an earlier login
        if (null != loginRealUsername) {
            PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_REAL_USERNAME, loginRealUsername);
        }
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_USERNAME, username);
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_NAME, name);
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_AVATAR, avatar);
        PreferencesUtils.putString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_SIGNATURE, signature);
    }

    public LoginUserBasic getLoginUserBasic(Context context) {
        // Built once from the stored keys, each defaulting to an empty string, and then cached;
        // later calls return the same object, so callers share it.
        if (null == mLoginUserBasic) {
            LoginUserBasic loginUserBasic = new LoginUserBasic();
            loginUserBasic.mUserId = getLoginUserId(context);
            loginUserBasic.mDomainId = getLoginUserDomainId(context);
            loginUserBasic.mLoginRealUsername = getLoginUserRealUserName(context);
            loginUserBasic.mUsername = getLoginUserUserName(context);
            loginUserBasic.mName = getLoginUserName(context);
            loginUserBasic.mAvatar = getLoginUserAvatar(context);
            loginUserBasic.mSignature = PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_SIGNATURE, "");
            // The password comes from the stored login secret and is empty when none is stored.
            loginUserBasic.password = getLoginSecret(context);
            mLoginUserBasic = loginUserBasic;
        }
        return mLoginUserBasic;
    }

    /**
     * An empty string when no user is stored; PersonalShareInfo builds its per-user file names
     * from this value.
     */
    public String getLoginUserId(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_ID, "");
    }

    public String getLoginUserDomainId(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_DOMAIN_ID, "");
    }

    /**
     * The name the user typed to log in.
     */
    public String getLoginUserRealUserName(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_REAL_USERNAME, "");
    }

    public String getLoginUserUserName(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_USERNAME, "");
    }

    public String getLoginUserName(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_NAME, "");
    }

    public String getLoginUserAvatar(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_USER_AVATAR, "");
    }

    public String getLoginSecret(Context context) {
        return PreferencesUtils.getString(context, SP_USER_LOGIN_FILE, KEY_LOGIN_SECRET, "");
    }

    public void setVpnShouldOpen(Context context, boolean vpnShouldOpen) {
        PreferencesUtils.putBoolean(context, SP_USER_LOGIN_FILE, KEY_VPN_SHOULD_OPEN, vpnShouldOpen);
    }

    public boolean getVpnShouldOpen(Context context) {
        return PreferencesUtils.getBoolean(context, SP_USER_LOGIN_FILE, KEY_VPN_SHOULD_OPEN, false);
    }

    public void setUserNeedClearWebview(Context context, boolean needClear) {
        PreferencesUtils.putBoolean(context, SP_USER_LOGIN_FILE, KEY_USER_NEED_CLEAR_WEBVIEW, needClear);
    }

    public void setContactPermissionShow(Context context, boolean show) {
        PreferencesUtils.putBoolean(context, SP_USER_LOGIN_FILE, KEY_CONTACT_PERMISSION_SHOW, show);
    }

    public boolean isOrganizationSyncStatus(Context context) {
        return PreferencesUtils.getBoolean(context, SP_USER_LOGIN_FILE, KEY_ORGANIZATION_SYNC_STATUS, false);
    }

    /**
     * Resets the in-memory caches as well as the file; otherwise getLoginToken and
     * getLoginUserBasic would keep returning the previous user's data. mIsInitOpenCodeLock and
     * isOfflinePulling keep their values.
     */
    public void clear(Context context) {
        mLoginToken = null;
        mLoginUserBasic = null;
        mLastCodeLockTime = -1L;
        PreferencesUtils.clear(context, SP_USER_LOGIN_FILE);
    }
}
