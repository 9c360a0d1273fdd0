/*
 * Binds a list of ShowListItem contacts into RecyclerView rows inflated from
 * item_contact_common_list, and each row's avatar and title are filled through
 * ContactInfoViewUtil. The mode passed to the constructor decides whether rows also show a select
 * marker that follows each item's isSelect flag. A row click is passed on, as the row's current
 * adapter position, to the OnClickMainItemListener stored through setOnClickMainItemListener.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

import java.util.List;

public class ContactCommonListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so changes to it show once the adapter is notified,
     * and getItemCount reads its size on each call.
     */
    private List<ShowListItem> mContactList;
    private OnClickMainItemListener mOnClickMainItemListener;
    /**
     * Set once in the constructor. SELECT shows the select marker on every row, and any other
     * value hides it.
     */
    private ContactCommonListViewMode mMode;


    public ContactCommonListAdapter(Context context, List<ShowListItem> contacts, ContactCommonListViewMode mode) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mContactList = contacts;
        this.mMode = mode;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_contact_common_list, viewGroup, false);
        ContactItemViewHolder holder = new ContactItemViewHolder(view);
        // The position is read when the click happens, so a recycled holder reports the row it
        // shows now. NO_POSITION, which is returned while the row is being removed or a data
        // change is still waiting for layout, is skipped. A listener must be set before the first
        // click, because it is called without a null check.
        view.setOnClickListener(view1 -> {
            if (RecyclerView.NO_POSITION != holder.getAdapterPosition()) {
                mOnClickMainItemListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ContactItemViewHolder holder = (ContactItemViewHolder) viewHolder;
        // The info line is hidden on every bind, so a recycled row never keeps it visible.
        holder.mTvInfo.setVisibility(View.GONE);

        ShowListItem contact = mContactList.get(i);
        // Avatar and title are refreshed on every bind, so recycled views always show the item at
        // this position.
        ContactInfoViewUtil.dealWithContactInitializedStatus(holder.mIvAvatar, holder.mTvTitle, contact, false, true);

        // Both branches set the marker's visibility, and the image is chosen from isSelect on
        // every bind. A recycled row therefore never keeps the selection image of the item it
        // showed before.
        if (ContactCommonListViewMode.SELECT == mMode) {
            holder.mIvSelect.setVisibility(View.VISIBLE);
            if (contact.isSelect()) {
                holder.mIvSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
            } else {
                holder.mIvSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
            }

        } else {
            holder.mIvSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and does no view
     * lookups.
     */
    private static class ContactItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRlRoot;
        public ImageView mIvAvatar;
        public TextView mTvTitle;
        public TextView mTvInfo;
        public ImageView mIvSelect;

        public ContactItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvAvatar = itemView.findViewById(com.velbevan.szient.R.id.iv_avatar);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvSelect = itemView.findViewById(R.id.iv_select);

        }
    }

    public void setOnClickMainItemListener(OnClickMainItemListener onClickMainItemListener) {
        mOnClickMainItemListener = onClickMainItemListener;
    }

    /**
     * Receives the adapter position of the tapped row, which always differs from NO_POSITION.
     */
    public interface OnClickMainItemListener {
        void onClick(int position);
    }
}
