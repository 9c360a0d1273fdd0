/*
 * Inflates the avatar and name layout into itself once. refreshView then rebinds both to a
 * contact, loading the avatar by media id through ImageCacheHelper. The remove listener is
 * attached to the avatar for the contact bound last, so a reused view reports the contact it now
 * shows.
 */
package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * One picked contact in the selection bar: avatar and name; a tap on the avatar removes it.
 */
public class SelectContactHeadItemView extends LinearLayout {

    private ImageView mIvAvatar;

    private TextView mTvName;

    public SelectContactHeadItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_select_contact_head, this);
        mIvAvatar = findViewById(R.id.iv_select_contact_head_avatar);
        mTvName = findViewById(R.id.tv_select_contact_head_name);
    }

    /**
     * Each call replaces the avatar's click listener, so only the latest contact and listener are
     * reported on a tap.
     */
    public void refreshView(ShowListItem contact, RemoveContactListener removeContactListener) {
        ImageCacheHelper.displayImageByMediaId(contact.getAvatar(), mIvAvatar, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1));
        mTvName.setText(contact.getTitle());
        mIvAvatar.setOnClickListener(v -> removeContactListener.removeContact(contact));
    }

    /**
     * HorizontalListViewAdapter passes one instance to every item, so all items report removals to
     * the same place.
     */
    public interface RemoveContactListener {
        void removeContact(ShowListItem contact);
    }
}
