/*
 * Handles VIEW deep links and sends each to a meeting path chosen by the link's "type" query
 * parameter. A "zoom" link goes straight to joinZoomMeeting, before any login check, because that
 * path handles signed-out users itself. For any other type, a missing access token sends the
 * original intent to the login handler. After that, only "umeeting" links go on: the meeting SDK
 * is started first if needed, and then the meeting is joined. Every path closes the activity,
 * either at once or inside the async callback once the meeting screen has been started.
 */
package com.selnotro.atwork.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.umeeting.UmeetingJoinRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.login.service.HandleLoginService;
import com.selnotro.atwork.modules.meeting.service.UmeetingReflectService;
import com.selnotro.atwork.utils.ZoomHelper;
import com.selnotro.zoom.api.IMeetingMainPlugin;
import com.xiaojinzi.component.impl.service.ServiceManager;

public class JoinUmeetingActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any intent other than VIEW is ignored and the activity closes.
        if (!Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            finish();
            return;
        }

        Uri uri = getIntent().getData();

        if(uri == null) {
            finish();
            return;
        }
        // The type is compared without regard to case, so "ZOOM" and "Umeeting" also match.
        String type = uri.getQueryParameter("type");

        if("zoom".equalsIgnoreCase(type)) {
            joinZoomMeeting(uri);
            return;
        }

        // Logged-out users are handed to login with this same intent, and this screen closes.
        if(StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(this))) {
            HandleLoginService.toLoginHandle(this, getIntent(), false);
            finish();
            return;

        }

        if(!"umeeting".equalsIgnoreCase(type)) {
            finish();
            return;
        }


        // If the SDK is already running, join at once; otherwise join from the init callback.
        if (UmeetingReflectService.isInitialized()) {
            joinMeeting(uri);
            return;
        }

        //初始化会议SDK后再加入会议
        UmeetingReflectService.initialize(this, AtworkConfig.ZOOM_CONFIG, (resultCode, resultMessage) -> {
            // Success is judged by isInitialized() rather than resultCode. On failure,
            // resultMessage is shown through String.valueOf, so a null message appears as "null".
            if (!UmeetingReflectService.isInitialized()) {
                runOnUiThread(() -> {
                    Toast.makeText(JoinUmeetingActivity.this, String.valueOf(resultMessage), Toast.LENGTH_SHORT).show();
                    finish();
                });
                return;
            }
            joinMeeting(uri);
        });


    }

    private void joinMeeting(Uri uri) {
        // Posted to the UI thread so the join can also be called from the SDK init callback. The
        // meeting number comes from the "id" parameter.
        runOnUiThread(() -> {
            String loginName = LoginUserInfo.getInstance().getLoginUserName(JoinUmeetingActivity.this);
            String meetingNo = uri.getQueryParameter("id");

            UmeetingReflectService.joinMeeting(UmeetingJoinRequest.newInstance()
                    .setContext(JoinUmeetingActivity.this)
                    .setMeetingNo(meetingNo)
                    .setDisplayName(loginName));

            finish();
        });
    }

    private void joinZoomMeeting(Uri uri) {
        String urlType = uri.getQueryParameter("view");
        int view;
        try {
            // Integer.parseInt throws NumberFormatException for both a missing and a non-numeric
            // "view", so "view=abc" and a link with no view both close here.
            view = Integer.parseInt(urlType);
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        // Only view 1 is acted on; other values close the activity without launching anything.
        if(1 != view){
            finish();
            return;
        }
        if(1 == view){
            String meetNo = uri.getQueryParameter("id");//获取到会议号
            //判断用户是否已登录
            if(StringUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(JoinUmeetingActivity.this))){
                // Signed out: if permission is refused, the activity only closes. If it is
                // granted, the raw meeting number is passed with "MEETING_APP_TYPE".
                ZoomHelper.permissionListener(JoinUmeetingActivity.this, isResponse -> {
                    if(!isResponse){
                        finish();
                        return;
                    }
                    //调起登录指定会议方法
                    ServiceManager.get(IMeetingMainPlugin.class).startInitiateMeetingActivity(JoinUmeetingActivity.this,"MEETING_APP_TYPE",meetNo);
                    finish();
                });
            } else { //已登录
                // Signed in: the user-data object from the callback gets the meeting number and
                // the meeting base URL of the current organisation, then goes with "JUMP_TYPE".
                ZoomHelper.permissionGetMeetingUserData(JoinUmeetingActivity.this,meetingUserDemo -> {
                    meetingUserDemo.setMeetingNo(meetNo);
                    meetingUserDemo.setW6sZoomShareUrl((OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(JoinUmeetingActivity.this))));
                    ServiceManager.get(IMeetingMainPlugin.class).startInitiateMeetingActivity(JoinUmeetingActivity.this,"JUMP_TYPE",meetingUserDemo);
                    finish();
                });
            }
        }
    }
}
