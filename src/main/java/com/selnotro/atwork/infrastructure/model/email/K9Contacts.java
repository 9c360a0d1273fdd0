package com.selnotro.atwork.infrastructure.model.email;

/**
 * A mail address that a mailbox has written to or heard from.
 */
public class K9Contacts {

    public String mMailBoxId;

    public String mContactAddr;

    public String mContactName;
}
