package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * Kinds of behaviour log; the name is what is stored in log_.type_ and uploaded.
 */
public enum Type {
    CLIENT_CLICK,
    CLIENT_VISIT,
    APP_CLICK,
    APP_VISIT,
    CLICK,
    VISIT,
    TAB_CLICK,
    TAB_VISIT,
    SHAKE_URL_VISIT,
    LOCAL_EMAIL_LOGIN_CLICK,
    LOCAL_EMAIL_WRITE
}
