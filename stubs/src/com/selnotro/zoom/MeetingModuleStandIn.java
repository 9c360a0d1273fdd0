// Stand-in for the meeting module (its meeting SDK, Zoom's, is not here): it serves IMeetingMainPlugin and the ZoomRouter routes,
// asks the meeting server (the domain's zoom_meeting_url, MeetingStandIn in the backend stand-in) about meetings, and has it
// make, start and join them; no audio or video: a meeting is "entered" by showing MeetingStandInActivity, and each entry is
// reported back in joins ("meeting number:name").
package com.selnotro.zoom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.zoom.api.IMeetingListener;
import com.selnotro.zoom.api.IMeetingMainPlugin;
import com.selnotro.zoom.api.INetMeetingListener;
import com.selnotro.zoom.api.IZoomConfMeetingServiceListenerProxy;
import com.selnotro.zoom.api.ZoomRouter;
import com.selnotro.zoom.api.ZoomShareDialogListener;
import com.selnotro.zoom.api.model.MeetingData;
import com.selnotro.zoom.api.model.MeetingListenerComData;
import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ParticipantsData;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.api.model.ShareMeetingData;
import com.selnotro.zoom.api.model.ZoomMeetingStatusProxy;
import com.selnotro.zoom.api.util.ErrorMessageUtils;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MeetingModuleStandIn implements IMeetingMainPlugin {

    private static final MeetingModuleStandIn sInstance = new MeetingModuleStandIn();

    /** the meetings entered, as "meeting number:name" */
    public static final List<String> joins = new ArrayList<>();

    private static final Gson GSON = new Gson();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    MeetingUser mUser;

    IZoomConfMeetingServiceListenerProxy mStatusListener;

    public static void onCreate(Application application) {
        ServiceManager.register(IMeetingMainPlugin.class, sInstance);
        for (String path : new String[]{"createMeet", "joinMeet", "reservationMeet"}) {
            Router.registerRoute("zoom", path, MeetingStandInActivity.class);
        }
    }

    static MeetingModuleStandIn getInstance() {
        return sInstance;
    }

    /** An answer of the meeting server: its code (0 ok) and result. */
    static class Answer {
        int status = -1;
        String message;
        JsonElement result;
    }

    /** Calls the meeting server off the main thread and hands its answer to the callback on the main thread. */
    void call(Context context, String method, String path, Object body, Consumer<Answer> callback) {
        String base = context.getSharedPreferences("meeting_settings", Context.MODE_PRIVATE).getString("meeting_base_url", "");
        String ticket = null == mUser || null == mUser.getTicket() ? "" : mUser.getTicket();
        String url = base + path + (path.contains("?") ? "&" : "?") + "ticket=" + ticket;
        new Thread(() -> {
            HttpResult httpResult = "GET".equals(method) ? HttpURLConnectionComponent.getInstance().getHttp(url)
                    : HttpURLConnectionComponent.getInstance().postHttp(url, GSON.toJson(body));
            Answer answer = new Answer();
            if (httpResult.isNetSuccess()) {
                JsonObject json = JsonParser.parseString(httpResult.result).getAsJsonObject();
                answer.status = json.get("status").getAsInt();
                answer.message = json.has("message") ? json.get("message").getAsString() : null;
                answer.result = json.get("result");
            }
            mMainHandler.post(() -> callback.accept(answer));
        }).start();
    }

    static ResponseMeetingInfo info(Answer answer) {
        return 0 == answer.status ? GSON.fromJson(answer.result, ResponseMeetingInfo.class) : null;
    }

    /** Shows the meeting as entered and reports it. */
    void enter(Context context, String meetingNo, String userName) {
        joins.add(meetingNo + ":" + userName);
        Intent intent = new Intent(context, MeetingStandInActivity.class).putExtra(MeetingStandInActivity.DATA_MEETING_NO, meetingNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void left() {
        if (null != mStatusListener) {
            mStatusListener.onMeetingStatusChanged(ZoomMeetingStatusProxy.MEETING_STATUS_DISCONNECTING, 0, 0);
            mStatusListener = null;
        }
    }

    @Override
    public void showMeetingTypeDialog(FragmentActivity activity, MeetingUser user, boolean canShare) {
        mUser = user;
        String[] paths = {"createMeet", "joinMeet", "reservationMeet"};
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"快速会议", "加入会议", "预约会议"}, (dialog, which) ->
                        Router.with(activity).host("zoom").path(paths[which]).putParcelable("meetingUser", user).navigate())
                .show();
    }

    @Override
    public void setMeetingUser(MeetingUser user) {
        mUser = user;
    }

    @Override
    public void getExternalMeetingRefresh(Context context, String meetingNo, String userName, IMeetingListener<ResponseMeetingInfo> listener) {
        call(context, "GET", "meetings/" + meetingNo, null, answer -> {
            ResponseMeetingInfo info = info(answer);
            listener.onResult(null == info ? new ResponseMeetingInfo() : info);
        });
    }

    @Override
    public void getExternalMeetingInfoByNo(Context context, String meetingNo, INetMeetingListener listener) {
        call(context, "GET", "meetings/" + meetingNo, null, answer -> {
            if (0 == answer.status) {
                listener.onSuccess(info(answer));
            } else {
                listener.onError(answer.status, answer.message);
            }
        });
    }

    @Override
    public void getMeetingInfoByNo(Context context, MeetingUser user, int type, String meetingNo, INetMeetingListener listener) {
        getExternalMeetingInfoByNo(context, meetingNo, listener);
    }

    @Override
    public void getExternalMeetingsInfo(Context context, ArrayList<String> meetingNos, IMeetingListener<ArrayList<MeetingData>> listener) {
        JsonObject body = new JsonObject();
        body.add("meeting_nos", GSON.toJsonTree(meetingNos));
        call(context, "POST", "meetings/query", body, answer -> {
            ArrayList<MeetingData> meetings = 0 == answer.status ? GSON.fromJson(answer.result, new TypeToken<ArrayList<MeetingData>>() {
            }.getType()) : new ArrayList<>();
            listener.onResult(meetings);
        });
    }

    @Override
    public void startMeeting(Context context, boolean audio, int type, String orgCode, ResponseMeetingInfo meetingInfo, IMeetingListener<MeetingListenerComData> listener) {
        call(context, "POST", "meetings/" + meetingInfo.getMeetingNo() + "/start", null, answer -> {
            boolean started = 0 == answer.status || ErrorMessageUtils.HOST_MISMATCH == answer.status;
            if (!started) {
                new ErrorMessageUtils().showErrorMessage(context, answer.status, answer.message);
            }
            listener.onResult(new MeetingListenerComData(started, 0 == answer.status ? 0 : answer.status));
        });
    }

    @Override
    public void joinMeetingByNo(Context context, boolean audio, int type, String orgCode, String meetingNo, String userName, IMeetingListener<Boolean> block) {
        JsonObject body = new JsonObject();
        body.addProperty("userName", userName);
        call(context, "POST", "meetings/" + meetingNo + "/join", body, answer -> {
            if (0 != answer.status) {
                new ErrorMessageUtils().showErrorMessage(context, answer.status, answer.message);
            }
            block.onResult(0 == answer.status);
        });
    }

    @Override
    public void joinMeetingByApp(Context context, String meetingNo, String userName, IMeetingListener<Boolean> listener) {
        enter(context, meetingNo, userName);
        listener.onResult(true);
    }

    @Override
    public void meetingPartAdd(Context context, MeetingUser user, int type, String meetingId, List<ParticipantsData> parts, IMeetingListener<Boolean> listener) {
        mUser = user;
        call(context, "POST", "meetings/" + meetingId + "/participants", parts, answer -> listener.onResult(0 == answer.status));
    }

    @Override
    public void showZoomShareDialog(FragmentActivity activity, ShareMeetingData shareMeetingData, boolean canShareWX, ZoomShareDialogListener listener) {
        List<String> labels = new ArrayList<>();
        labels.add(activity.getString(R.string.share_to_chat));
        if (canShareWX) {
            labels.add(activity.getString(R.string.share_to_wechat));
        }
        labels.add(activity.getString(R.string.share_to_email));
        labels.add(activity.getString(R.string.share_to_sms));
        labels.add(activity.getString(R.string.copy_meeting_message));
        labels.add(activity.getString(R.string.more));
        new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> listener.onResult(which, labels.get(which)))
                .show();
    }

    @Override
    public void zoomCordovarMeetingServiceListener(Activity activity, IZoomConfMeetingServiceListenerProxy listener) {
        mStatusListener = listener;
    }

    @Override
    public void startInitiateMeetingActivity(Context context, String type, String meetingNo) {
        mUser = null;
        joinMeetingByNo(context, true, 0, "", meetingNo, "guest", joined -> {
            if (joined) {
                enter(context, meetingNo, "guest");
            }
        });
    }

    @Override
    public void startInitiateMeetingActivity(Context context, String type, MeetingUser user) {
        mUser = user;
        Router.with(context).host("zoom").path("joinMeet").putString("type", type).putParcelable("meetingUser", user).navigate();
    }
}
