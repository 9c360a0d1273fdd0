// Stand-in for the meeting module's screens (the meeting SDK is not here): a ZoomRouter route makes (createMeet, reservationMeet)
// or joins (joinMeet) a meeting through the meeting server and enters it; an entered meeting shows its number with invite
// (ZoomMeetingInviteActivity), pick participants (the app's IW6sPlugin) and leave.
package com.selnotro.zoom;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.api.model.RouterMeetingInfo;
import com.velbevan.workplus.api.IW6sPlugin;
import com.velbevan.workplus.api.model.UserSelectData;
import com.velbevan.workplus.api.model.W6sMeetingInfo;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;

public class MeetingStandInActivity extends Activity {

    public static final String DATA_MEETING_NO = "meetingNo";

    private final MeetingModuleStandIn mModule = MeetingModuleStandIn.getInstance();

    private LinearLayout mLayout;

    private TextView mTvInfo;

    private ResponseMeetingInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTvInfo = new TextView(this);
        mLayout.addView(mTvInfo);
        setContentView(mLayout);

        String meetingNo = getIntent().getStringExtra(DATA_MEETING_NO);
        MeetingUser user = getIntent().getParcelableExtra("meetingUser");
        String route = null == getIntent().getData() ? "" : getIntent().getData().getPath();
        if (null != user) {
            mModule.setMeetingUser(user);
        }
        if (null != meetingNo) {
            showMeeting(meetingNo);
        } else if ("/joinMeet".equals(route) && null != user && !TextUtils.isEmpty(user.getMeetingNo())) {
            join(user.getMeetingNo(), user.getUsername());
        } else if ("/joinMeet".equals(route)) {
            EditText etNo = new EditText(this);
            mLayout.addView(etNo);
            addButton("加入", () -> join(etNo.getText().toString(), null == user ? "guest" : user.getUsername()));
        } else {
            create("/createMeet".equals(route) ? 1 : 2, getIntent().getParcelableExtra("routerMeetingInfo"), user);
        }
    }

    private void join(String meetingNo, String userName) {
        mModule.joinMeetingByNo(this, true, 0, "", meetingNo, userName, joined -> {
            if (joined) {
                mModule.enter(this, meetingNo, userName);
            }
            finish();
        });
    }

    /** Type 1 is entered at once; type 2 starts in an hour and is shown as reserved. */
    private void create(int type, RouterMeetingInfo routerMeetingInfo, MeetingUser user) {
        JsonObject body = new JsonObject();
        body.addProperty("meetingType", type);
        body.addProperty("orgCode", null == user ? null : user.getOrgCode());
        body.addProperty("discussionId", null == user ? null : user.getDiscussionId());
        if (null != routerMeetingInfo) {
            body.addProperty("meetingName", routerMeetingInfo.getTopic());
            body.addProperty("capacity", routerMeetingInfo.getCapacity());
        }
        if (2 == type) {
            body.addProperty("reserveStartTime", System.currentTimeMillis() + 3600_000);
            body.addProperty("reserveEndTime", System.currentTimeMillis() + 7200_000);
        }
        mModule.call(this, "POST", "meetings", body, answer -> {
            ResponseMeetingInfo info = MeetingModuleStandIn.info(answer);
            if (null == info) {
                finish();
            } else if (1 == type) {
                mModule.enter(this, info.getMeetingNo(), user.getUsername());
                finish();
            } else {
                showMeeting(info.getMeetingNo());
            }
        });
    }

    private void showMeeting(String meetingNo) {
        mModule.getExternalMeetingRefresh(this, meetingNo, "", info -> {
            mInfo = info;
            mTvInfo.setText(info.getMeetingName() + " " + meetingNo + " " + info.getStatus());
        });
        addButton("邀请", () -> startActivity(new android.content.Intent(this, ZoomMeetingInviteActivity.class).putExtra("meetingId", Long.parseLong(meetingNo))));
        addButton("选择参会人", this::pickParticipants);
        addButton("离开", this::finish);
    }

    /** The app's picker chooses; each one chosen gets the meeting's invite card. */
    private void pickParticipants() {
        IW6sPlugin plugin = ServiceManager.get(IW6sPlugin.class);
        if (null == plugin || null == mInfo) {
            return;
        }
        plugin.userSelectAction(this, mInfo.getCapacity(), new ArrayList<>(), list -> {
            W6sMeetingInfo meetingInfo = new W6sMeetingInfo(mInfo.getMeetingId(), mInfo.getMeetingNo(), mInfo.getMeetingName(), mInfo.getMeetingType(),
                    mInfo.getStartTime(), mInfo.getReserveStartTime(), mInfo.getReserveEndTime());
            for (UserSelectData data : list) {
                plugin.sendInviteMessage(this, data.getDomainId(), data.getUserId(), null, meetingInfo);
            }
        });
    }

    private void addButton(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        mLayout.addView(button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != getIntent().getStringExtra(DATA_MEETING_NO)) {
            mModule.left();
        }
    }
}
