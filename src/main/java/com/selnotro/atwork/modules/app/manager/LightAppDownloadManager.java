package com.selnotro.atwork.modules.app.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The light app packages being downloaded, with the progress the workbench shows for each.
 */
public class LightAppDownloadManager {

    /** the progress (percent) of a finished download */
    public static final double HAD_DOWNLOAD = 100;

    public static final List<RefreshAppData> sRefreshAppIdList = new CopyOnWriteArrayList<>();

    public static class RefreshAppData {

        public String appBundleId;

        public double progress;
    }
}
