package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcelable;

/**
 * An entry of a contact-like list (user, employee, discussion, bing member …).
 */
public interface ShowListItem extends Parcelable {

    String getTitle();

    String getTitlePinyin();

    String getTitleI18n(Context context);

    String getParticipantTitle();

    String getAvatar();

    String getId();

    String getDomainId();

    String getInfo();

    String getStatus();

    boolean isOnline();

    boolean isSelect();

    void select(boolean isSelect);
}
