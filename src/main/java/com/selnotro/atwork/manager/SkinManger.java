package com.selnotro.atwork.manager;

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.velbevan.workplus.skin.theme.SkinThemeManager;
import com.w6s.W6sKt;

import java.io.File;

/**
 * The skin (theme) of each organisation: the default theme is the skin directory itself, any other
 * theme is its folder there, and SkinThemeManager loads its colours and icon font.
 */
public class SkinManger {

    public static final String DEFAULT_THEME = "default";

    private static final SkinManger sInstance = new SkinManger();

    public static SkinManger getInstance() {
        return sInstance;
    }

    public String getDefaultTheme() {
        return DEFAULT_THEME;
    }

    /**
     * Loads the theme that the organisation's settings name; onLoaded (may be null) runs after.
     */
    public void load(String orgCode, Runnable onLoaded) {
        String theme = OrganizationSettingsHelper.getInstance().getThemeSetting(W6sKt.getCtxApp(), orgCode);
        String skinDir = AtWorkDirUtils.getInstance().getSkinThemeDir();
        SkinThemeManager.setSkinRootPath(DEFAULT_THEME.equals(theme) ? skinDir : new File(skinDir, theme).getPath());
        SkinThemeManager.init(W6sKt.getCtxApp());
        if (null != onLoaded) {
            onLoaded.run();
        }
    }
}
