/*
 * Holds plain public fields and has no logic of its own. Settings only wraps one Behaviour, which
 * gathers the banner, progress bar, status bar, title bar and screen-mode choices for the mobile
 * page.
 */
package com.selnotro.atwork.infrastructure.model.app;

import com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode;
import com.selnotro.atwork.infrastructure.model.app.appEnum.ProgressBarType;

/**
 * How an app bundle's page looks on a phone.
 */
public class Settings {

    /**
     * Null until something assigns it, since Settings has no constructor that creates one.
     */
    public Behaviour mMobileBehaviour;

    public static class Behaviour {

        public BannerType mBannerType;

        public String mBannerProp;

        public boolean mImmersive;

        public String mProgressBarColor;

        public ProgressBarType mProgressBarType;

        public String mShowMode;

        public String mStatusBarProp;

        public DisplayMode mScreenMode;

        public String mTitleBarContentProp;
    }
}
