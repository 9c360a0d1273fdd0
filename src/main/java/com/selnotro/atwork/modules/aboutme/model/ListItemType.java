/*
 * Enumerates the kinds of rows the "me" page can hold; MeFunctionItem pairs one of these with a
 * title resource.
 */
package com.selnotro.atwork.modules.aboutme.model;

/**
 * The entries of the "me" page list.
 */
public enum ListItemType {
    SETTING,
    AUTH_MANAGER,
    MY_PERMISSION,
    ABOUT,
    FEEDBACK,
    POINT_NUM_STORE,
    CALENDAR,
    CIRCLE,
    CONTACT,
    DOCS_CENTER,
    DOWNLOAD,
    DROPBOX,
    FAVORITE,
    INTEGRAL,
    MAIL,
    MAIL_SETTING,
    SHARE,
    SHORTCUT,
    VOTE,
    VPN_SETTING,
    WALLET
}
