/*
 * Binds each contact to the shared contact row layout and reuses convertView rows. Avatar and
 * title come from ContactInfoViewUtil, which greys only the avatar of an inactive contact. The
 * info line shows the read time only in read time mode and only for a positive time. The selection
 * icon shows only in select mode.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

/**
 * Contact rows for a ListView: avatar and name, the selection mark in select mode, and in read
 * time mode the time each contact read (confirmed) the message.
 */
public class ContactListArrayListAdapter extends ArrayAdapter<ShowListItem> {

    /**
     * Fixed at construction; read time mode can still change later through readTimeMode.
     */
    private final boolean mSelectMode;

    private boolean mReadTimeMode;

    public ContactListArrayListAdapter(Context context, boolean selectMode) {
        // Resource id 0 is passed because getView inflates its rows itself, so ArrayAdapter's own
        // row view is never used.
        super(context, 0);
        mSelectMode = selectMode;
    }

    /**
     * The adapter is not notified here, so rows already drawn change only on their next getView.
     */
    public void readTimeMode(boolean readTimeMode) {
        mReadTimeMode = readTimeMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row gets every view's visibility set again below, so nothing carries over from
        // an earlier contact.
        View view = null != convertView ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.component_contact_list_item, parent, false);
        ImageView avatarView = view.findViewById(R.id.contact_list_item_avatar);
        TextView titleView = view.findViewById(R.id.contact_list_item_title);
        TextView infoView = view.findViewById(R.id.contact_list_item_info);
        ImageView selectView = view.findViewById(R.id.chat_list_select);
        // The job line is hidden in every row of this list.
        view.findViewById(R.id.contact_list_item_job).setVisibility(View.GONE);

        ShowListItem contact = getItem(position);
        // greyTitle is false and greyAvatar is true: an inactive contact gets a grey avatar but a
        // normal title.
        ContactInfoViewUtil.dealWithContactInitializedStatus(avatarView, titleView, contact, false, true);

        long readTime = ContactHelper.getReadTime(contact);
        // A read time of 0 or less hides the line, even in read time mode.
        if (mReadTimeMode && 0 < readTime) {
            infoView.setText(TimeUtil.getStringForMillis(readTime, TimeUtil.getTimeFormat2(getContext())));
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }

        if (mSelectMode) {
            // The icon follows the contact's isSelect flag.
            selectView.setImageResource(contact.isSelect() ? R.mipmap.w6s_skin_img_icon_selected : R.mipmap.w6s_skin_img_icon_select_no_circular);
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        return view;
    }
}
