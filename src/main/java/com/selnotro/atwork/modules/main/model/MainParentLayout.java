package com.selnotro.atwork.modules.main.model;

/**
 * The main screen page an entry was tapped on.
 */
public enum MainParentLayout {
    IN_CHAT_LIST,
    IN_CONTACT_LIST
}
