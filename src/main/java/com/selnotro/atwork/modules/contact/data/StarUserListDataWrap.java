package com.selnotro.atwork.modules.contact.data;

/**
 * The login user's starred contacts. It holds none, so clear has nothing to drop.
 */
public class StarUserListDataWrap {

    private static final StarUserListDataWrap sInstance = new StarUserListDataWrap();

    public static StarUserListDataWrap getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
