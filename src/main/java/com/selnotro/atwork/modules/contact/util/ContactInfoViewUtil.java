package com.selnotro.atwork.modules.contact.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;

public class ContactInfoViewUtil {

    /**
     * Shows the contact's avatar and title. A contact that is not active (a user whose status is not
     * initialized yet, or, when the domain's user-online feature is on, one that is offline) is
     * shown grey: its title when greyTitle, its avatar when greyAvatar.
     */
    public static void dealWithContactInitializedStatus(ImageView avatarView, TextView titleView, ShowListItem contact, boolean greyTitle, boolean greyAvatar) {
        ImageCacheHelper.displayImageByMediaId(contact.getAvatar(), avatarView, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1));
        titleView.setText(contact.getTitle());

        boolean active = !(contact instanceof User) || ((User) contact).isStatusInitialized();
        if (active && DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            active = OnlineManager.getInstance().isOnline(contact.getId());
        }

        if (greyAvatar && !active) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            avatarView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            avatarView.clearColorFilter();
        }

        int titleColor = greyTitle && !active ? R.color.skin_secondary_text : R.color.skin_primary_text;
        titleView.setTextColor(SkinThemeResource.getColor(titleView.getContext(), titleColor));
    }
}
