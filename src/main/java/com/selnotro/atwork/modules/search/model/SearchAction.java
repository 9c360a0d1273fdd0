package com.selnotro.atwork.modules.search.model;

/**
 * What a tap on a search result does: DEFAULT opens the result.
 */
public enum SearchAction {
    DEFAULT
}
