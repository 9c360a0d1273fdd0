package com.selnotro.atwork.modules.app.manager;

/**
 * The apps of the login user's orgs. It caches none, so clear has nothing to drop.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
