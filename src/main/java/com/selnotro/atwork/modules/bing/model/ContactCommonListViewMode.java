/*
 * Two modes for a contact list: SHOW or SELECT.
 */
package com.selnotro.atwork.modules.bing.model;

public enum ContactCommonListViewMode {
    SHOW, SELECT
}
