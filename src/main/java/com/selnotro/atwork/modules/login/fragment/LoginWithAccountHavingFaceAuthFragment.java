/*
 * A login screen that offers face recognition when the account allows it and otherwise hands off
 * to password login. The username comes from the user remembered by id when one is found locally,
 * or else from the text field. checkFaceBio asks whether face auth is enabled for that name. If it
 * is, a dialog lets the user pick face or password. Face login runs detection through
 * useFaceBioLogin, then login sends the face data and token to LoginService. Keyboard listeners
 * scroll the form once per keyboard showing so the next button stays in view.
 */
package com.selnotro.atwork.modules.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithFaceBioRequest;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener;
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener;
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.activity.RegisterActivity;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
import com.selnotro.atwork.modules.login.service.LoginService;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.w6s.base.BasicApplication;
import com.w6s.face_bio_lib.FaceBioManager;
import com.w6s.face_bio_lib.FaceBioStrategyImpl;
import com.w6s.face_bio_lib.requester.FaceBioParams;

public class LoginWithAccountHavingFaceAuthFragment extends BaseLoginFragment {

    /**
     * Request code that onActivityResult matches: on success the returned photo path is used as
     * face data, with an empty token.
     */
    public static final int REQUEST_CAMERA_CODE = 17;
    private EditText mAccountName;
    private ImageView mClearBtn;
    private TextView mNextBtn;
    private TextView mApiSetting;
    private ImageView mSetting;
    private TextView mRegisterNewAccount;
    private TextView mUserSmsLogin;
    private ProgressDialogHelper mDialog;
    private KeyboardRelativeLayout mLoginResizeRelativeLayout;
    private ScrollView mLoginScrollView;
    private ImageView mAvatar;
    private TextView mUsername;
    private TextView mSwitchAccount;
    /**
     * When non-null, its mUsername overrides any typed text in checkFaceBio, useFaceBioLogin and
     * login. initData sets it and the switch-account link clears it.
     */
    private User mPreLoginUser;
    private View mAccountNameView;

    /**
     * Follows the keyboard observer: true from the first show event until the next hide event.
     */
    private boolean mKeyboardShow = false;

    /**
     * True once the account field is clicked or focused during the current keyboard showing; reset
     * to false when the keyboard hides.
     */
    private boolean mLastInputHadFocus = false;

    /**
     * Scrolls the input may still trigger during one keyboard showing: handleScrollWhenFocusInput
     * takes it from 1 to 0, and the keyboard hide event sets it back to 1.
     */
    private int mContinueScrollViewToSeeBtnCount = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_with_account_having_face_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the view fields already bound, because it writes to mUsername,
        // mAccountNameView and mSwitchAccount.
        initData();
        initObserver();
        registerListener();
    }

    @Override
    ImageView getAvatarIv() {
        return mAvatar;
    }

    @Override
    protected void findViews(View view) {
        mAvatar = (ImageView) view.findViewById(R.id.iv_login_user_avatar);
        mAccountNameView = view.findViewById(R.id.login_username_view);
        mUsername = (TextView)view.findViewById(R.id.tv_user_name);
        mAccountName = (EditText) view.findViewById(R.id.et_login_username);
        mClearBtn = (ImageView) view.findViewById(R.id.iv_login_username_cancel_btn);
        mNextBtn = (TextView) view.findViewById(R.id.bt_next);
        mApiSetting = (TextView) view.findViewById(R.id.tv_api_setting);
        mApiSetting.setVisibility(View.VISIBLE);
        mSetting = (ImageView) view.findViewById(R.id.iv_sync_messages_setting);
        mRegisterNewAccount = (TextView) view.findViewById(R.id.tv_login_register);
        mUserSmsLogin = (TextView) view.findViewById(R.id.tv_login_with_sms_code);
        mDialog = new ProgressDialogHelper(mActivity);
        mLoginResizeRelativeLayout = (KeyboardRelativeLayout) view.findViewById(R.id.login_layout);
        mLoginScrollView = view.findViewById(R.id.login_scroll);

        mSwitchAccount = view.findViewById(R.id.tv_switch_account);
    }

    private void initData() {

        // With no stored login user id, the typed-input layout stays, and only the register and
        // SMS links are adjusted from the member-activated setting.
        if(StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserId(getActivity()))){
            handleMemberActivated(DomainSettingsManager.getInstance().handleUserActivated());
            return;
        }
        // The stored id may have no local user record, and that case falls back to the typed-input
        // layout.
        mPreLoginUser = UserManager.getInstance().queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(getActivity()));
        if(mPreLoginUser == null){

            handleMemberActivated(DomainSettingsManager.getInstance().handleUserActivated());
            return;
        }

        // Remembered-user mode: the avatar and display name are shown, the account field is
        // hidden, and the button is styled as active because mPreLoginUser is now set.
        setAvatar(mPreLoginUser);

        mUsername.setText(mPreLoginUser.getShowName());
        mAccountNameView.setVisibility(View.GONE);
        onChangeLoginBtnStatus();

        mSwitchAccount.setVisibility(View.VISIBLE);
    }

    private void setAvatar(User preLoginUser) {
        // The configured size is applied before loading. A loaded image widens it to 100dp, and a
        // failed load restores the configured size.
        setAvatarSize(AtworkConfig.LOGIN_VIEW_CONFIG.getAvatarSize());
        ImageCacheHelper.displayImageByMediaId(preLoginUser.mAvatar, mAvatar, getLoginAvatarImageOptions(), new ImageCacheHelper.ImageLoadedListener() {
            @Override
            public void onImageLoadedComplete(Bitmap bitmap) {
                setAvatarSize(100);
            }

            @Override
            public void onImageLoadedFail() {
                setAvatarSize(AtworkConfig.LOGIN_VIEW_CONFIG.getAvatarSize());
            }
        });

    }
    /**
     * Sizes are in dp and converted to pixels, so setAvatarSize(100) gives a square avatar 100dp
     * on each side.
     */
    private void setAvatarSize(int avatarSize) {
        ViewGroup.LayoutParams layoutParams =mAvatar.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(avatarSize);
        layoutParams.width =  DensityUtil.dip2px(avatarSize);
        mAvatar.setLayoutParams(layoutParams);
    }

    public DisplayImageOptions getLoginAvatarImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.showImageOnLoading(R.mipmap.default_login_avatar);
        builder.showImageForEmptyUri(R.mipmap.default_login_avatar);
        builder.showImageOnFail(R.mipmap.default_login_avatar);
        // A corner radius of 180 px rounds the avatar, and the same default image stands in while
        // loading, for an empty id and on failure.
        builder.displayer(new RoundedBitmapDisplayer(180));
        return builder.build();
    }

    private void registerListener() {
        mClearBtn.setOnClickListener(v -> mAccountName.setText(""));
        mNextBtn.setOnClickListener(v -> onBackPressed());
        mApiSetting.setOnClickListener(v -> ApiSettingActivity.startSetupApiSetting(mActivity));
        mSetting.setOnClickListener(v -> openSyncMessageSetting());
        mRegisterNewAccount.setOnClickListener(v -> {
            // without the web registration, the app's own register screens open
            if (!AtworkConfig.REGISTER_H5) {
                startActivity(RegisterActivity.Companion.getIntent(mActivity, RegisterNextFragment.TAG_TYPE_REGISTER));
                return;
            }
            String registerUrl = UrlConstantManager.getInstance().getRegisterUrl();
            // The register URL is used as a format template with a single argument: 0 by default,
            // or "h3c" when that config flag is set.
            Object format = 0;
            if(AtworkConfig.H3C_CONFIG){
                format = "h3c";
            }
            registerUrl = String.format(registerUrl,format);
            WebViewControlAction action = WebViewControlAction.newAction()
                    .setUrl(registerUrl)
                    .setTitle(getString(R.string.new_register))
                    .setNeedShare(false);
            startActivity(WebViewActivity.getIntent(mActivity, action));
        });
        mUserSmsLogin.setOnClickListener(v -> {
            // Debug builds open a bundled local web page in place of the SMS login flow.
            if (BasicApplication.sIsDebug) {
                WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl("file:///android_asset/www/index_2.1.html?theme=red_envelope&watermark_enable=1");
                startActivity(WebViewActivity.getIntent(mActivity, action));
                return;
            }
            // With neither web registration nor a custom verification-code URL, the native
            // register screen opens in login mode.
            if (!AtworkConfig.REGISTER_H5 && !AtworkConfig.hasCustomVerificationCodeUrl()) {
                startActivity(RegisterActivity.Companion.getIntent(mActivity, RegisterNextFragment.TAG_TYPE_LOGIN));
                return;
            }
            // A custom verification-code URL takes precedence. Otherwise the register template is
            // formatted with 1 instead of the 0 that registration uses.
            String url = AtworkConfig.hasCustomVerificationCodeUrl() ? AtworkConfig.AUTH_ROUTE_CONFIG.getCustomVerificationCodeLogin() : String.format(UrlConstantManager.getInstance().getRegisterUrl(), 1);
            WebViewControlAction action = WebViewControlAction.newAction()
                    .setUrl(url)
                    .setTitle(getString(R.string.valid_info))
                    .setNeedShare(false);
            startActivity(WebViewActivity.getIntent(mActivity, action));
        });
        // The next button starts the face-auth check and does not go straight to a login screen.
        mNextBtn.setOnClickListener(v -> {
            checkFaceBio();
        });
        mAccountName.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                onChangeLoginBtnStatus();
                // The clear button shows only while the field has text, and empty or null text
                // makes it invisible.
                onCancelViewFocus(mClearBtn, s);
            }
        });
        mAccountName.setOnClickListener(v -> {
            // handleScrollWhenFocusInput runs before the flag is set, so only the first click or
            // focus in a keyboard showing can scroll.
            handleScrollWhenFocusInput();

            mLastInputHadFocus = true;
        });
        mAccountName.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                handleScrollWhenFocusInput();

                mLastInputHadFocus = true;
            }
        });
        mSwitchAccount.setOnClickListener(v->{
            // Returns to typed-input mode. Clearing mPreLoginUser before onChangeLoginBtnStatus
            // makes the button style follow the field's text alone.
            handleMemberActivated(DomainSettingsManager.getInstance().handleUserActivated());
            mPreLoginUser = null;
            mUsername.setText("");
            mAccountNameView.setVisibility(View.VISIBLE);
            onChangeLoginBtnStatus();
            mSwitchAccount.setVisibility(View.GONE);
            setAvatarSize(100);
            mAvatar.setImageResource(R.mipmap.default_login_avatar);
        });
    }

    private void checkFaceBio(){
        // The progress dialog is shown before validation, so every exit path below has to dismiss
        // it.
        mDialog.show();
        String loginUserName = mAccountName.getText().toString();
        if(mPreLoginUser != null){
            loginUserName = mPreLoginUser.mUsername;
        }
        // An empty name gives a toast and no network call.
        if(TextUtils.isEmpty(loginUserName)){
            mDialog.dismiss();
            AtworkToast.showResToast(R.string.username_not_empty);
            return;
        }

        FaceBioManager.INSTANCE.isFaceBioAuthOpen(loginUserName, new OnFaceBioResultListener<IsFaceBioAuthResult>() {
            @Override
            public void onSuccess(IsFaceBioAuthResult result) {
                mDialog.dismiss();
                // A response with no result object goes to the generic error handler with code -1
                // and an empty message.
                if(result.result == null){
                    ErrorHandleUtil.handleError(-1, "");
                }else{
                    // If face auth is disabled, password login follows. A remembered user opens
                    // LoginWithAccountActivity with false, and otherwise LoginActivity is
                    // prefilled with the typed name.
                    if(result.result.getEnabled()){
                        showLoginDialog(result);
                    }else{
                        if(mPreLoginUser != null){
                            startActivity(LoginWithAccountActivity.getIntent(mActivity, false));
                        }else{
                            startActivity(LoginActivity.getLoginIntent(mActivity, mAccountName.getText().toString()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMSg) {
                mDialog.dismiss();
                // Error code 10012 is rewritten to -1 before it reaches the face-bio error
                // handler. All other codes pass through unchanged.
                if(errorCode == 10012){
                    errorCode = -1;
                }
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.FaceBio, errorCode, errorMSg);
            }
        });
    }

    private void showLoginDialog(IsFaceBioAuthResult result) {
        AtworkAlertDialog dialog = new AtworkAlertDialog(mActivity);
        // Not cancelable, so the user has to choose face or password to leave it.
        dialog.setCancelable(false);
        dialog.setContent(R.string.select_login_method_content);
        dialog.setType(AtworkAlertDialog.Type.SIMPLE);
        dialog.setBrightBtnText(R.string.login_user_face_bio);
        dialog.setDeadBtnText(R.string.login_use_password);
        dialog.setClickBrightColorListener(alertInterface -> {
            dialog.dismiss();
            // If biological auth is not yet enabled, the agreement screen opens with the result's
            // ticket under request code 34. That is the code onActivityResult checks before it
            // resumes with useFaceBioLogin.
            if(!result.result.getBiologicalAuthEnable()){
                Intent intent = LoginSignAgreementActivity.getFaceLoginProtocalIntent(mActivity, result.result.getTicket());
                mActivity.startActivityForResult(intent, 34);
                return;
            }
            useFaceBioLogin();

        });
        dialog.setClickDeadColorListener(alertInterface -> {
            dialog.dismiss();
            if(mPreLoginUser != null){
                // showLoginDialog is only called when getEnabled() is true, so this flag is true
                // here, unlike the false passed in checkFaceBio.
                startActivity(LoginWithAccountActivity.getIntent(mActivity, result.result.getEnabled()));
            }else{
                startActivity(LoginActivity.getLoginIntent(mActivity, mAccountName.getText().toString()));
            }
        });
        dialog.show();
    }

    private void useFaceBioLogin(){
        String loginUserName = mAccountName.getText().toString();
        if(mPreLoginUser != null){
            loginUserName = mPreLoginUser.mUsername;
        }

        FaceBioParams faceBioParams = new FaceBioParams(-1, loginUserName);

        // Only a successful detection moves on to login, which receives the detected face data and
        // face token.
        FaceBioStrategyImpl.Companion.getInstance().startFaceBioWorkFlow(mActivity, faceBioParams, new OnFaceBioDetectListener() {
            @Override
            public void onDetectSuccess(FaceBioDetectResult detectResult) {
                login(detectResult.getFaceData(),  detectResult.getFaceToken());
            }

            @Override
            public void onDetectFailure(int errorCode, String errorMsg) {

            }
        });
    }
    private void login(String faceImageData, String faceToken) {
        mDialog.show();
        // The request puts the username in clientId, the face image data in clientSecret and the
        // detection token as the biz token.
        LoginWithFaceBioRequest loginWithFaceBioRequest = new LoginWithFaceBioRequest();
        String loginUserName = mAccountName.getText().toString();
        if(mPreLoginUser != null){
            loginUserName = mPreLoginUser.mUsername;
        }
        loginWithFaceBioRequest.clientId = loginUserName;
        loginWithFaceBioRequest.clientSecret = faceImageData;
        loginWithFaceBioRequest.getAdditionalFaceId().setBizToken(faceToken);
        LoginService loginService = new LoginService(mActivity);
        loginService.loginWithFaceBio(loginWithFaceBioRequest, new LoginNetListener() {
            @Override
            public void loginSuccess(String domainId, boolean needInitPwd) {
                mDialog.dismiss();
                // The request's clientId is passed on as the login name, with an empty string as
                // the final argument.
                LoginHelper.handleFinishLogin(mActivity, needInitPwd, loginWithFaceBioRequest.clientId, "");
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mDialog.dismiss();
                // The six codes 214430 through 214435 inclusive show a dialog naming the user. Try
                // again reruns detection from the start, and cancel only closes it. Any other code
                // goes to the face-bio error handler.
                if(errorCode >= 214430 && errorCode <= 214435){
                    AtworkAlertDialog dialog = new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE);
                    dialog.setContent(ApplicationHelper.getResourceString(R.string.guide_to_other_login_way_when_face_login_failed, loginWithFaceBioRequest.clientId))
                            .setBrightBtnText(R.string.try_again)
                            .setDeadBtnText(R.string.cancel)
                            .setClickBrightColorListener(new AtworkAlertInterface.OnAtworkAlertClickListener() {
                                @Override
                                public void onClick(AtworkAlertInterface alertInterface) {
                                    dialog.dismiss();
                                    useFaceBioLogin();
                                }
                            })
                            .setClickDeadColorListener(new AtworkAlertInterface.OnAtworkAlertClickListener() {
                                @Override
                                public void onClick(AtworkAlertInterface alertInterface) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }else {
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.FaceBio, errorCode, errorMsg);
                }
            }

            @Override
            public void loginDeviceNeedAuth(LoginDeviceNeedAuthResult authResult) {

            }
        });
    }


    private void onCancelViewFocus(ImageView cancelView, Editable s) {
        if (s != null && s.length() > 0) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.INVISIBLE);
        }
    }

    private void onChangeLoginBtnStatus() {
        // The button looks active when there is typed text or a remembered user, because either
        // one gives checkFaceBio a username.
        if (mAccountName.getText().length() > 0 || mPreLoginUser != null) {
            mNextBtn.setBackgroundResource(R.drawable.skin_shape_primary_shape_login_rect_input_something);
        } else {
            mNextBtn.setBackgroundResource(R.drawable.shape_login_rect_input_nothing);
        }
    }

    private void handleScrollWhenFocusInput(){
        // For example, after the keyboard shows, the first tap on the field drops the count from 1
        // to 0 and scrolls. Later taps do nothing until the hide event resets both the count and
        // the focus flag. A focus before the keyboard appears does not scroll here, but it sets
        // mLastInputHadFocus.
        if(mContinueScrollViewToSeeBtnCount > 0 && mKeyboardShow && !mLastInputHadFocus){
            --mContinueScrollViewToSeeBtnCount;

            scrollRootView();
        }
    }



    private void initObserver() {
        mLoginResizeRelativeLayout.setOnKeyboardChangeListener(new KeyboardRelativeLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int state) {
                if(state == KeyboardRelativeLayout.KEYBOARD_STATE_SHOW){
                    LogUtil.e("KeyboardRelativeLayout.KEYBOARD_STATE_SHOW");
                    // Only the change from hidden to shown scrolls, so repeated show events while
                    // the keyboard is up do not scroll again.
                    if(!mKeyboardShow){
                        mKeyboardShow = true;

                        scrollRootView();
                    }
                }else if(state == KeyboardRelativeLayout.KEYBOARD_STATE_HIDE){
                    if(mKeyboardShow){
                        mKeyboardShow = false;
                        // Resetting both values here lets the next keyboard showing allow one more
                        // input-triggered scroll.
                        mContinueScrollViewToSeeBtnCount = 1;

                        mLastInputHadFocus = false;


                    }
                }
            }

        });
        mLoginResizeRelativeLayout.setOnKeyBoardHeightListener(new KeyboardRelativeLayout.OnKeyBoardHeightListener(){
            @Override
            public void keyBoardHeight(int keyBoardHeight) {
                // Every reported keyboard height is saved to shared info under the activity
                // context.
                CommonShareInfo.setKeyBoardHeight(mActivity, keyBoardHeight);
            }
        });
    }

    private void scrollRootView() {
        // The scroll is posted to the view's queue with no delay, so it runs after the current
        // callback and not inline.
        mLoginScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollBy = getScrollBy();

                mLoginScrollView.smoothScrollBy(0, scrollBy);
            }
        }, 0);
    }

    private int getScrollBy(){
        // The distance is 39dp plus the button's current pixel height. At 3x density with a 120px
        // button, that is 117 + 120 = 237px.
        return DensityUtil.dip2px(39)  + mNextBtn.getHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result with null data is ignored. Otherwise the BIO_FACE_PHOTO_PATH extra goes
        // to login as the face data, with an empty token.
        if(requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK){
            if(data == null){
                return;
            }
            String path = data.getStringExtra("BIO_FACE_PHOTO_PATH");
            login(path, "");
        }
        // The agreement screen opened with request code 34 returned OK, so face detection now
        // starts.
        if(requestCode == 34 && resultCode == Activity.RESULT_OK){
            useFaceBioLogin();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back sends the whole task to the background instead of closing the login screen, and
        // returns true.
        mActivity.moveTaskToBack(true);
        return true;
    }

    @Override
    public void onDomainSettingChange() {

    }

    private void handleMemberActivated(boolean isMemberActivated){
        // The visibility update runs after 20 ms and then on the UI thread. The register link is
        // hidden for activated members. The SMS link is always shown when a custom
        // verification-code URL exists, and otherwise it follows the register link.
        new Handler().postDelayed(() -> {
            mActivity.runOnUiThread(() -> {
                ViewUtil.setVisible(mRegisterNewAccount, !isMemberActivated);
                // 有自定制的验证码入口便默认可见, 没有的话便根据是否有成员激活
                if(AtworkConfig.hasCustomVerificationCodeUrl()){
                    ViewUtil.setVisible(mUserSmsLogin, true);
                } else {
                    ViewUtil.setVisible(mUserSmsLogin, !isMemberActivated);
                }
            });
        }, 20);
    }
}
