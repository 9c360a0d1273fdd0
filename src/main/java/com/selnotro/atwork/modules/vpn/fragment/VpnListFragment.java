/*
 * The screen listing the VPN settings provided by WorkplusVpnManager, shown through
 * VpnListAdapter. The list is fetched once when the views are set up; when it is empty, a no-VPN
 * message replaces the RecyclerView. The title-bar button toggles the adapter's edit mode and
 * switches its own text and the title between the select and edit states. Back finishes the
 * screen.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.vpn.adapter.VpnListAdapter;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.List;

public class VpnListFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvEdit;

    private TextView mTvTitle;
    private RecyclerView mRvVpnList;
    private TextView mTvVpnNoList;


    /**
     * Created in initViews; the edit button's listener reads it, so initViews must run before
     * registerListener.
     */
    private VpnListAdapter mVpnListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vpn_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter must exist before the edit listener can use it.
        initViews();
        registerListener();
    }

    @Override
    protected void findViews(View baseView) {
        mTvEdit = baseView.findViewById(R.id.title_bar_common_right_text);
        mIvBack = baseView.findViewById(R.id.title_bar_common_back);
        mTvTitle = baseView.findViewById(R.id.title_bar_common_title);
        mRvVpnList = baseView.findViewById(R.id.rv_vpn_list);
        mTvVpnNoList = baseView.findViewById(R.id.tv_no_vpn_list);
    }

    private void initViews() {
        mTvTitle.setText(R.string.title_select_vpn);
        mTvEdit.setText(R.string.edit);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Fetched only here; the adapter holds this same list, and the empty check below is made
        // only once, when the screen is built.
        List<VpnSettings> vpnSettingList = WorkplusVpnManager.getVpnList();
        mVpnListAdapter = new VpnListAdapter(getActivity(), vpnSettingList);

        mRvVpnList.setLayoutManager(manager);
        mRvVpnList.setAdapter(mVpnListAdapter);

        // The adapter is attached before this check, so it stays set either way; the check only
        // decides whether the list or the empty message is visible.
        if (ListUtil.isEmpty(vpnSettingList)) {
            mRvVpnList.setVisibility(View.GONE);
            mTvVpnNoList.setVisibility(View.VISIBLE);
        } else {
            mRvVpnList.setVisibility(View.VISIBLE);
            mTvVpnNoList.setVisibility(View.GONE);

        }

    }

    private void registerListener() {
        //返回
        mIvBack.setOnClickListener(v -> onBackPressed());
        //编辑
        mTvEdit.setOnClickListener(v -> {
            // The mode is toggled first and then read back to choose the labels. The first tap
            // enters edit mode and shows "cancel" with the edit title; the next tap restores
            // "edit" and the select title.
            mVpnListAdapter.refreshEditMode();

            if (mVpnListAdapter.isEditMode()) {
                mTvEdit.setText(R.string.cancel);
                mTvTitle.setText(R.string.title_edit_vpn);
            } else {
                mTvEdit.setText(R.string.edit);
                mTvTitle.setText(R.string.title_select_vpn);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
