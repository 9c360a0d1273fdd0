package com.selnotro.atwork.modules.search.model;

/**
 * What a search covers; each one is a tab of the result pager.
 */
public enum SearchContent {
    SEARCH_ALL,
    SEARCH_USER,
    SEARCH_DISCUSSION,
    SEARCH_DEPARTMENT,
    SEARCH_APP,
    SEARCH_MESSAGES,
    SEARCH_BING,
    SEARCH_CONTACT_WITH_BING,
    SEARCH_DEVICE
}
