package com.selnotro.atwork.modules.aboutme.model;

/**
 * A "me" page row that opens an app of the current organization.
 */
public class ShortcutItem extends MeFunctionItem {

    public Shortcut mShortcut;

    public ShortcutItem(Shortcut shortcut, int titleRes) {
        super(ListItemType.SHORTCUT, titleRes);
        mShortcut = shortcut;
    }

    public static class Shortcut {

        public String mAppId;
    }
}
