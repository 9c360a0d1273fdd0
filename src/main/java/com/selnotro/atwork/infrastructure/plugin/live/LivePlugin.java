/*
 * Declares the live plugin, registered under its nested interface: it initializes with a context,
 * logs a user in by id, name and avatar and reports success as a boolean, and starts playing a
 * given video.
 */
package com.selnotro.atwork.infrastructure.plugin.live;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.live.TCVideoInfo;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

public interface LivePlugin {

    interface ILive extends WorkplusPlugin {

        void initLivePlugin(Context context);

        boolean login(Context context, String userId, String username, String avatarUrl);

        void startLivePlay(Context context, TCVideoInfo videoInfo);
    }
}
