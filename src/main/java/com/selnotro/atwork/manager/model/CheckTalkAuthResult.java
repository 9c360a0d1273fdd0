package com.selnotro.atwork.manager.model;

/**
 * Whether the login user may chat with a user.
 */
public enum CheckTalkAuthResult {
    CAN_TALK, MAY_NOT_TALK, CANNOT_TALK, NETWORK_FAILED
}
