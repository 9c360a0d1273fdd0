/*
 * A screen for entering the login credentials of one VPN setting, which it reads from the fragment
 * arguments under "DATA_VPN_SETTING". The route name, type, host and port are shown as they are
 * stored; only the username and password are loaded and saved. After the view is created,
 * listeners are registered first and initData runs second. Because of that order, filling the
 * credential fields triggers the text watchers, and these set the Save button and the clear
 * buttons. Saving stores the credentials per organization code and VPN id, calls checkVpnClose,
 * closes the screen and shows a toast.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.w6s.W6sKt;

public class ModifyVpnSettingFragment extends BackHandledFragment implements View.OnClickListener {

    private static final String TAG = ModifyVpnSettingFragment.class.getSimpleName();

    private TextView mTvSave;

    private EditText mEtVpnHost;
    private EditText mEtVpnPort;
    private EditText mEtVpnUsername;
    private EditText mEtVpnPassword;

    private EditText mEtVpnRouteName;
    private EditText mEtVpnRouteType;

    private ImageView mIvVpnUsername;
    private ImageView mIvVpnPassword;

    private ImageView mBack;

    private TextView mTitle;

    private TextView mTvVpnAddrlLabel;
    private TextView mTvVpnPortLabel;
    private TextView mTvVpnAccountLabel;
    private TextView mTvVpnPasswordLabel;
    private TextView mTvVpnTypeLabel;
    private TextView mTvVpnRouteNameLabel;

    /**
     * Parcelled from the arguments in initData. When it is absent, the screen finishes before
     * anything else reads it.
     */
    private VpnSettings mVpnSettings;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for the keyboard helpers and for checkVpnClose, which run in
        // callbacks after attachment.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_vpn_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // registerListener uses the views assigned by findViews and must run before initData, so
        // that setting the saved username and password fires the watchers. When the organization's
        // VPN feature is off, initData returns before the credential fields are set, so the
        // watchers do not run and Save keeps the state the layout gives it.
        registerListener();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void findViews(View baseView) {
        mTvVpnTypeLabel = baseView.findViewById(R.id.tv_vpn_type);
        mTvVpnRouteNameLabel = baseView.findViewById(R.id.tv_vpn_route_name);
        mTvVpnAddrlLabel = baseView.findViewById(R.id.tv_vpn_addr);
        mTvVpnPortLabel = baseView.findViewById(R.id.tv_vpn_port);
        mTvVpnAccountLabel = baseView.findViewById(R.id.tv_vpn_account);
        mTvVpnPasswordLabel = baseView.findViewById(R.id.tv_vpn_password);

        mEtVpnRouteType = baseView.findViewById(R.id.et_vpn_route_type);
        mEtVpnRouteName = baseView.findViewById(R.id.et_vpn_route_name);
        mEtVpnHost = baseView.findViewById(R.id.modify_vpn_host_edit);
        mEtVpnPort = baseView.findViewById(R.id.modify_vpn_port_edit);
        mEtVpnUsername = baseView.findViewById(R.id.modify_vpn_username_edit);
        mEtVpnPassword = baseView.findViewById(R.id.modify_vpn_password_edit);

        mIvVpnUsername = baseView.findViewById(R.id.modify_vpn_username_cancelBtn);
        mIvVpnPassword = baseView.findViewById(R.id.modify_vpn_password_cancelBtn);

        mTvSave = baseView.findViewById(R.id.title_bar_common_right_text);
        mBack = baseView.findViewById(R.id.title_bar_common_back);
        mTitle = baseView.findViewById(R.id.title_bar_common_title);
    }

    private void registerListener() {
        mIvVpnPassword.setOnClickListener(this);
        mIvVpnUsername.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        mEtVpnUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnUsername);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtVpnPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnPassword);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both fields share this watcher logic, so Save follows whichever field changed last. For
     * example, clearing the username disables Save, and typing one character into the password
     * enables it again even while the username stays empty.
     */
    private void changeStatusOnTextChange(CharSequence s, ImageView iv) {
        // 当输入框全部内容清空时, 清空按钮不可见
        if (TextUtils.isEmpty(s)) {
            mTvSave.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));
            iv.setVisibility(View.GONE);
            mTvSave.setEnabled(false);
        } else {
            mTvSave.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_primary_text));
            iv.setVisibility(View.VISIBLE);
            mTvSave.setEnabled(true);
        }
    }

    private void initData() {

        // With no arguments, or no VpnSettings in them, there is nothing to edit, so the screen
        // closes immediately.
        if (null == getArguments()) {
            finish();
            return;
        }

        mVpnSettings = getArguments().getParcelable("DATA_VPN_SETTING");
        if (null == mVpnSettings) {
            finish();
            return;
        }

        // Label widths are made equal before the fields are filled, so every input starts at the
        // same horizontal offset.
        handleLabelWidth();

        mEtVpnRouteName.setText(mVpnSettings.mName);
        if (mVpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_openvpn_type_label);
        } else if (mVpnSettings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_sxfvpn_type_label);
        }

        mEtVpnHost.setText(mVpnSettings.mHost);
        // Concatenating with an empty string turns the port into text for the EditText.
        mEtVpnPort.setText(mVpnSettings.mPort + "");

        mTitle.setText(getString(R.string.vpn_route_setting));
        mTvSave.setText(getString(R.string.save));
        mTvSave.setVisibility(View.VISIBLE);

        // The feature check uses the application context to find the current organization. When
        // the feature is off, the method returns before loading credentials and before the
        // keyboard is requested.
        if (!OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))) {
            return;
        }

        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
        // Saved credentials are keyed by the current organization code and this VPN's id. When
        // nothing is saved, both fields get empty strings.
        VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(getActivity(), orgCode, mVpnSettings.mId);
        String username = "";
        String password = "";
        if (null != vpnLoginInfo) {
            username = vpnLoginInfo.mUsername;
            password = vpnLoginInfo.mPassword;
        }

        mEtVpnUsername.setText(username);
        if (!StringUtils.isEmpty(username)) {
            // Puts the cursor after the prefilled username so typing continues at the end.
            mEtVpnUsername.setSelection(username.length());
        }
        mEtVpnPassword.setText(password);


        // The keyboard request for the username field is posted 200 ms later instead of running
        // during this setup pass.
        new Handler().postDelayed(() -> {
            AtworkUtil.showInput(mActivity, mEtVpnUsername);
        }, 200);
    }

    /**
     * Gives all six labels one common width: the largest of 90dp and each label's measured text
     * length plus 10dp. For example, at density 3, 90dp is 270 px; a label whose text measures 300
     * px needs 300 + 30 = 330 px, so every label is set to 330 px.
     */
    private void handleLabelWidth() {
        int width = DensityUtil.dip2px(90);
        if (width < getLabelViewWidth(mTvVpnTypeLabel)) {
            width = getLabelViewWidth(mTvVpnTypeLabel);
        }

        if (width < getLabelViewWidth(mTvVpnRouteNameLabel)) {
            width = getLabelViewWidth(mTvVpnRouteNameLabel);
        }

        if (width < getLabelViewWidth(mTvVpnAddrlLabel)) {
            width = getLabelViewWidth(mTvVpnAddrlLabel);
        }

        if (width < getLabelViewWidth(mTvVpnPortLabel)) {
            width = getLabelViewWidth(mTvVpnPortLabel);
        }

        if (width < getLabelViewWidth(mTvVpnAccountLabel)) {
            width = getLabelViewWidth(mTvVpnAccountLabel);
        }

        if (width < getLabelViewWidth(mTvVpnPasswordLabel)) {
            width = getLabelViewWidth(mTvVpnPasswordLabel);
        }

        ViewUtil.setWidth(mTvVpnTypeLabel, width);
        ViewUtil.setWidth(mTvVpnRouteNameLabel, width);
        ViewUtil.setWidth(mTvVpnAddrlLabel, width);
        ViewUtil.setWidth(mTvVpnPortLabel, width);
        ViewUtil.setWidth(mTvVpnAccountLabel, width);
        ViewUtil.setWidth(mTvVpnPasswordLabel, width);

    }

    /**
     * Measured text length plus 10dp of spacing, in pixels.
     */
    private int getLabelViewWidth(TextView textView) {
        return ViewUtil.getTextLength(textView) + DensityUtil.dip2px(10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing with setText("") fires the watcher, which hides this clear button and
            // disables Save.
            case R.id.modify_vpn_username_cancelBtn:
                mEtVpnUsername.requestFocus();
                mEtVpnUsername.setText("");
                break;
            case R.id.modify_vpn_password_cancelBtn:
                mEtVpnPassword.requestFocus();
                mEtVpnPassword.setText("");
                break;
            case R.id.title_bar_common_back:
                AtworkUtil.hideInput(mActivity);
                finish();
                break;
            case R.id.title_bar_common_right_text: {
                // Save is disabled while the last edited credential field is empty; this check
                // matches that state.
                if (!mTvSave.isEnabled()) {
                    return;
                }
                AtworkUtil.hideInput(mActivity);

                // Both values are taken as typed and stored together, even if one of them is
                // empty.
                VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.VpnLoginInfo.newInstance()
                        .setUsername(mEtVpnUsername.getText().toString())
                        .setPassword(mEtVpnPassword.getText().toString());

                String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
                VpnSettingPersonalShareInfo.getInstance().setManualVpnInfo(getActivity(), orgCode, mVpnSettings.mId, vpnLoginInfo);

                // checkVpnClose runs after the new credentials are stored and before the screen
                // finishes.
                WorkplusVpnManager.checkVpnClose(mActivity);
                finish();

                // The toast is shown through a resource-based helper that is not tied to this
                // fragment, after finish has been called.
                AtworkToast.showResToast(R.string.vpn_save_success);
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected boolean onBackPressed() {
        AtworkUtil.hideInput(mActivity);
        finish();
        return false;
    }

}
