package com.selnotro.eim.android.k9master.api.model;

/**
 * A flag of a mail.
 */
public enum FlagRouteData {
    SEEN, FLAGGED, ANSWERED, DELETED
}
