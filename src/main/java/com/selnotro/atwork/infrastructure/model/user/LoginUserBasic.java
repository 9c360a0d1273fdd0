/*
 * Holds the logged-in user's basic fields and can turn them into a UserHandleInfo.
 */
package com.selnotro.atwork.infrastructure.model.user;

/**
 * The login user's basic data as LoginUserInfo keeps it.
 */
public class LoginUserBasic {

    public String mUserId;
    public String mDomainId;
    public String mLoginRealUsername;
    public String mUsername;
    public String mName;
    public String mAvatar;
    public String mSignature;
    public String password;

    /**
     * Copies the id, the domain, the name (as the show name) and the avatar; the status stays
     * unset.
     */
    public UserHandleInfo toUserHandleInfo() {
        UserHandleInfo userHandleInfo = new UserHandleInfo();
        userHandleInfo.mUserId = mUserId;
        userHandleInfo.mDomainId = mDomainId;
        userHandleInfo.mShowName = mName;
        userHandleInfo.mAvatar = mAvatar;
        return userHandleInfo;
    }
}
