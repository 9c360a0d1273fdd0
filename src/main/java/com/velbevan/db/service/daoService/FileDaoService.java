package com.velbevan.db.service.daoService;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.w6s.W6sKt;

/**
 * The files the user saved to the device lately, by their media id.
 */
public class FileDaoService {

    private static final String SP_RECENT_FILES = "RECENT_FILES";

    private static final FileDaoService sInstance = new FileDaoService();

    public static FileDaoService getInstance() {
        return sInstance;
    }

    public void insertRecentFile(String path, String mediaId) {
        PreferencesUtils.putString(W6sKt.getCtxApp(), SP_RECENT_FILES, mediaId, path);
    }
}
