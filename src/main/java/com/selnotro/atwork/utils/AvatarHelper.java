package com.selnotro.atwork.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;

/**
 * Shows avatars in image views.
 */
public class AvatarHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks the user up off the main thread and shows the avatar, round or square, with the default
     * photo while loading and when there is none. A view rebound to another user meanwhile keeps
     * the newer one.
     */
    public static void setUserAvatarById(ImageView avatarView, String userId, String domainId, boolean round, boolean showDefault) {
        avatarView.setTag(R.id.tag_avatar_user_id, userId);
        int holdingId = showDefault ? R.mipmap.icon_default_photo : -1;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            User user = UserManager.getInstance().queryUserInSyncByUserId(W6sKt.getCtxApp(), userId, domainId);
            sMainHandler.post(() -> {
                if (null == userId || !userId.equals(avatarView.getTag(R.id.tag_avatar_user_id))) {
                    return;
                }
                String avatar = null == user ? null : user.mAvatar;
                ImageCacheHelper.displayImageByMediaId(avatar, avatarView, round ? ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(holdingId) : ImageCacheHelper.getRectOptions(holdingId));
            });
        });
    }

    /**
     * Shows an organisation's icon by the id its messages carry, round or square, with the default
     * organisation icon while loading and when there is none.
     */
    public static void setOrgIconrByOrgId(String orgId, ImageView iconView, boolean round, boolean showDefault) {
        int holdingId = showDefault ? R.mipmap.icon_default_org : -1;
        ImageCacheHelper.displayImageByMediaId(orgId, iconView, round ? ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(holdingId) : ImageCacheHelper.getRectOptions(holdingId));
    }
}
