package com.selnotro.atwork.modules.group.module;

/**
 * What a picked search result is handed to instead of being opened; a search without one opens
 * its results.
 */
public class SelectToHandleAction {
}
