package com.selnotro.atwork.infrastructure.model.organizationSetting;

/**
 * GLOBAL: the credentials come with the settings; USER: the login name and secret; OTHER: entered
 * by the user.
 */
public enum VpnCredentialType {
    GLOBAL, USER, OTHER
}
