// Stand-in for the UC calendar SDK's session: there is no SDK session to end on logout.
package com.selnotro.atwork.manager;

public class UCCalendarManager {

    private static final UCCalendarManager sInstance = new UCCalendarManager();

    public static UCCalendarManager getInstance() {
        return sInstance;
    }

    public void onCalendarLogout() {
    }
}
