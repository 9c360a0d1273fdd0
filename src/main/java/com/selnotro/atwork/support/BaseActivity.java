package com.selnotro.atwork.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener;
import com.selnotro.atwork.modules.meeting.component.MeetingNoticeDialog;
import com.selnotro.atwork.modules.meeting.util.W6sMeetingNotifyManagerKt;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: login-state check, status bar, the intent to replay after login and
 * the finish chain (activities that close together when a tag is triggered).
 */
public class BaseActivity extends AppCompatActivity implements ILoginFlowListener {

    private static final String ACTION_FINISH_CHAIN = "ACTION_FINISH_CHAIN";
    private static final String DATA_FINISH_CHAIN_TAG = "DATA_FINISH_CHAIN_TAG";

    /** the intent to open once the login flow is done */
    @Nullable
    public Intent actionIntent;

    protected final List<String> mFinishChainTags = new ArrayList<>();

    private final BroadcastReceiver mFinishChainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFinishChainTags.contains(intent.getStringExtra(DATA_FINISH_CHAIN_TAG))) {
                finish();
            }
        }
    };

    /** The incoming-meeting popup that W6sMeetingNotifyManager asks for, over the screen in front. */
    private final BroadcastReceiver mMeetingNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MeetingNoticeData data = intent.getParcelableExtra(W6sMeetingNotifyManagerKt.ACTION_SHOW_MEETING_NOTIFY_DATA);
            new MeetingNoticeDialog(BaseActivity.this, data).show(getSupportFragmentManager(), "MEETING_NOTICE");
        }
    };

    public static void triggerFinishChain(String tag) {
        Intent intent = new Intent(ACTION_FINISH_CHAIN);
        intent.putExtra(DATA_FINISH_CHAIN_TAG, tag);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBar();
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishChainReceiver, new IntentFilter(ACTION_FINISH_CHAIN));

        if (needLoginStatus() && TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(this))) {
            startActivity(SzientLoginActivity.Companion.getIntent(this));
            finish();
        }
    }

    /**
     * Hands the user's answer to the permission requests made for this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMeetingNotifyReceiver, new IntentFilter(W6sMeetingNotifyManagerKt.ACTION_SHOW_MEETING_NOTIFY_VIEW));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMeetingNotifyReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishChainReceiver);
        super.onDestroy();
    }

    public void changeStatusBar() {
    }

    /**
     * The protected content this screen shows, null when it shows none.
     */
    @Nullable
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return null;
    }

    /**
     * Whether this screen sends a user who must have a biometric protection (the domain forces it)
     * and has none to its settings.
     */
    public boolean shouldCheckBioAuthSetting() {
        return true;
    }

    /**
     * Whether this screen is held behind the lock screen when the protection asks for the code.
     */
    public boolean shouldInterceptBioAuthAndSighFlow() {
        return true;
    }

    public void clearActionIntent() {
        actionIntent = null;
    }

    @Override
    public boolean isInLoginFlow() {
        return false;
    }

    @Override
    public boolean needLoginStatus() {
        return true;
    }
}
