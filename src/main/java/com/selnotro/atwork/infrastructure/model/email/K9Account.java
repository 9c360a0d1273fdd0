package com.selnotro.atwork.infrastructure.model.email;

import java.io.Serializable;

/**
 * A mail account of the login user, with its unread count and latest mail.
 */
public class K9Account implements Serializable {

    public String accountuuid;

    /** the login user id the account belongs to */
    public String identifier;

    public int unread;

    public String latestemailid;
}
