/*
 * A RecyclerView adapter that shows one row per VPN setting, with its name, a bracketed type
 * label, a check mark on the selected entry and a settings icon on entries that can be edited.
 * Tapping a row makes it the selected VPN in WorkplusVpnManager, rebinds every row, refreshes the
 * about-me screen and calls checkVpnClose. Tapping the settings icon opens
 * ModifyVpnSettingActivity for that row. The adapter never stores which VPN is selected; each bind
 * asks WorkplusVpnManager for the current id. The edit-mode flag is flipped by refreshEditMode and
 * read back by the hosting screen through isEditMode.
 */
package com.selnotro.atwork.modules.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter {

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * The caller's list is kept by reference, so positions and getItemCount follow that list as it
     * stands.
     */
    List<VpnSettings> mVpnSettings;

    private final LayoutInflater mInflater;

    /**
     * 是否处于编辑模式
     */
    private boolean mEditMode = false;

    public VpnListAdapter(Context context, List<VpnSettings> vpnSettings) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mVpnSettings = vpnSettings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_vpn_select, parent, false);
        final VpnItemViewHolder holder = new VpnItemViewHolder(view);

        // Click listeners are attached once per holder. The position is looked up at click time
        // because recycled holders move between rows. NO_POSITION means the row currently has no
        // adapter position, so the click is ignored.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VpnSettings vpnSettings = mVpnSettings.get(position);

            // Tapping the VPN that is already selected does nothing. The comparison calls equals
            // on mId, so each entry needs a non-null id.
            if (vpnSettings.mId.equals(WorkplusVpnManager.getSelectedVpnId())) {
                return;
            }

            WorkplusVpnManager.selectVpn(vpnSettings.mId);
            // A full rebind is used because two rows change at once: the old selection loses its
            // check mark and the new one gains it.
            notifyDataSetChanged();
            AboutMeFragment.refreshAbsolutely();

            WorkplusVpnManager.checkVpnClose(mContext);
        });

        // The settings icon opens the edit screen for the row's VpnSettings; the row's own select
        // handler is separate.
        holder.mIvVpnSetting.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VpnSettings vpnSettings = mVpnSettings.get(position);

            Intent intent = ModifyVpnSettingActivity.getIntent(mContext, vpnSettings);
            mContext.startActivity(intent);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VpnItemViewHolder vpnItemViewHolder = (VpnItemViewHolder) holder;
        VpnSettings vpnSettings = mVpnSettings.get(position);

        // The selected id is read from the manager on every bind, so a rebind always shows the
        // latest selection.
        String selVpnId = WorkplusVpnManager.getSelectedVpnId();
        if (vpnSettings.isSelected(selVpnId)) {
            vpnItemViewHolder.mIvVpnSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the selection moves.
            vpnItemViewHolder.mIvVpnSelected.setVisibility(View.INVISIBLE);
        }

        vpnItemViewHolder.mTvVpnName.setText(vpnSettings.mName);

        handleItemViewLabel(vpnItemViewHolder, vpnSettings);
        handleItemViewEditMode(vpnItemViewHolder, vpnSettings);
    }

    /**
     * The type is matched case-insensitively against the enum names OPENVPN and SANGFOR. For any
     * other type, no label text is set here.
     */
    private void handleItemViewLabel(VpnItemViewHolder vpnItemViewHolder, VpnSettings vpnSettings) {
        if (vpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            vpnItemViewHolder.mTvVpnLabel.setText(getLabelShow(ApplicationHelper.getResourceString(R.string.vpn_openvpn_type_label)));
        } else if (vpnSettings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            vpnItemViewHolder.mTvVpnLabel.setText(getLabelShow(ApplicationHelper.getResourceString(R.string.vpn_sxfvpn_type_label)));
        }
    }

    /**
     * The settings icon depends only on canEdit. GONE removes its space from the row.
     */
    private void handleItemViewEditMode(VpnItemViewHolder vpnItemViewHolder, VpnSettings vpnSettings) {
        if (vpnSettings.canEdit()) {
            vpnItemViewHolder.mIvVpnSetting.setVisibility(View.VISIBLE);
        } else {
            vpnItemViewHolder.mIvVpnSetting.setVisibility(View.GONE);
        }
    }


    /**
     * Flips the flag and rebinds every row; the caller reads isEditMode afterwards to update its
     * title bar.
     */
    public void refreshEditMode() {
        mEditMode = !mEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Wraps a label in parentheses, so a label "X" becomes "(X)".
     */
    public String getLabelShow(String label) {
        return "(" + label +")";
    }

    @Override
    public int getItemCount() {
        return mVpnSettings.size();
    }

    /**
     * Looks up the four child views once when the holder is created, so binding does no view
     * searches.
     */
    private static class VpnItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvVpnSelected;
        public TextView mTvVpnName;
        public TextView mTvVpnLabel;
        public ImageView mIvVpnSetting;

        public VpnItemViewHolder(View itemView) {
            super(itemView);
            mIvVpnSelected = itemView.findViewById(R.id.iv_vpn_selected);
            mTvVpnName = itemView.findViewById(R.id.tv_vpn_name);
            mTvVpnLabel = itemView.findViewById(R.id.tv_vpn_label);
            mIvVpnSetting = itemView.findViewById(R.id.iv_vpn_setting);
        }
    }
}
