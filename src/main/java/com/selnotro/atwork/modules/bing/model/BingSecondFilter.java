/*
 * Choices ALL, SEND and RECEIVE for a second-level bing filter.
 */
package com.selnotro.atwork.modules.bing.model;

public enum BingSecondFilter {
    ALL, SEND, RECEIVE
}
