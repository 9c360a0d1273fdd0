/*
 * Renders a calendar schedule invitation or change notice as an incoming chat bubble and lets the
 * user answer it. refreshItemView binds a SchedulesInviteMessage into the inflated views and
 * resets the four status flags to the initial state. It then calls getSchedulesDetail, whose
 * network result feeds changeStatus to choose which of the accept, pending and refuse icons is
 * highlighted, and is also saved to the local calendar store. Each of the three answer buttons
 * posts a status change; on success it updates the message, redraws the icons through
 * getMessageStatus if the view still shows that message, and persists both the attendee status and
 * the message. findView must run before registerListener because the listeners attach to views it
 * looks up.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.calendar.service.CalendarService;
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener;
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageViewUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;

/**
 * One instance can be rebound to different messages by refreshItemView, so asynchronous callbacks
 * compare the message they started with against the one currently bound before touching the icons.
 */
public class LeftScheduleInviteItemView extends LeftBasicUserChatItemView {
    private TextView mTvName;
    private ImageView mSelectView;
    private ImageView mIvAvatar;
    private View mVRoot;
    private TextView tvTitle, tvSummary, tvTime, tvLocation, tvAttachments, tvRemark;
    private RelativeLayout rlAccept, rlPending, rlRefuse;
    private ImageView ivAccept, ivPending, ivRefuse;
    private LinearLayout llContent, llChangeStatus;
    /**
     * The message currently bound by refreshItemView; click handlers read it, and network
     * callbacks compare against it by identity to detect a rebind.
     */
    SchedulesInviteMessage schedulesInviteMessage;

    /**
     * Answer-state flags read by getMessageStatus; every assignment in this class sets exactly one
     * of the four to true, and isInit is the state after each rebind.
     */
    boolean isInit = true, isAccept = false, isPending = false, isRefuse = false;

    /**
     * Views are looked up first so that registerListener finds non-null buttons to attach its
     * listeners to.
     */
    public LeftScheduleInviteItemView(Context context) {
        super(context);
        findView();
        registerListener();
    }

    public LeftScheduleInviteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout to this item and returns this, so
        // the lookups below search the whole bubble.
        View view = inflater.inflate(R.layout.chat_left_calendar_invite, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        // tvTitle and tvTime are looked up with ids from com.velbevan.szient.R rather than the
        // app's R, so the layout must carry those ids.
        tvTitle = (TextView) view.findViewById(com.velbevan.szient.R.id.tvTitle);
        mSelectView = (ImageView) view.findViewById(R.id.left_text_select);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        tvTime = (TextView) view.findViewById(com.velbevan.szient.R.id.tvTime);
        rlAccept = (RelativeLayout) view.findViewById(R.id.rlAccept);
        rlPending = (RelativeLayout) view.findViewById(R.id.rlPending);
        rlRefuse = (RelativeLayout) view.findViewById(R.id.rlRefuse);
        ivAccept = (ImageView) view.findViewById(R.id.ivAccept);
        ivPending = (ImageView) view.findViewById(R.id.ivPending);
        ivRefuse = (ImageView) view.findViewById(R.id.ivRefuse);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        llContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        llChangeStatus = (LinearLayout) view.findViewById(R.id.llChangeStatus);
        tvAttachments = (TextView) view.findViewById(R.id.tvAttachments);
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
    }


    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        // Reset icons and flags before binding, otherwise a recycled view would show the previous
        // message's answer until the detail request returns.
        ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
        ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
        ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        isInit = true;
        isAccept = false;
        isPending = false;
        isRefuse = false;


        // Text fields are bound only for invite messages; other message types leave them as they
        // were.
        if (message instanceof SchedulesInviteMessage) {

            schedulesInviteMessage = (SchedulesInviteMessage) message;

            // The avatar slot shows a fixed calendar icon, clipped with rounded corners of the
            // common radius, instead of a sender picture.
            ImageCacheHelper.displayEmptyUriImage(mIvAvatar, R.mipmap.icon_calendar_session);
            ImageViewUtil.setRect(mIvAvatar, DensityUtil.getDimenDp(R.dimen.common_radius));

            tvTitle.setText(schedulesInviteMessage.title);
            tvSummary.setText(schedulesInviteMessage.summary);

            // The time line is built from begin date and time, span in days, end time and the
            // all-day flag decoded by getFullTime, behind a fixed label prefix.
            tvTime.setText("时间：" + CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), schedulesInviteMessage.beginDate, schedulesInviteMessage.beginTime,
                    schedulesInviteMessage.spanDays, schedulesInviteMessage.endTime, SchedulesInviteMessage.getFullTime(schedulesInviteMessage.fullTime)));

            // Location is shown only when non-empty, so a bubble reused from a message that had a
            // location does not keep the old row.
            if (!TextUtils.isEmpty(schedulesInviteMessage.location)){
                tvLocation.setVisibility(VISIBLE);
                tvLocation.setText("地点：" + schedulesInviteMessage.location);
            }else {
                tvLocation.setVisibility(GONE);
            }

            // Invites show the answer buttons; remark and attachment rows are hidden, while
            // location keeps the visibility chosen just above.
            if (schedulesInviteMessage.showInvite){
                llChangeStatus.setVisibility(VISIBLE);
                tvRemark.setVisibility(GONE);
                tvAttachments.setVisibility(GONE);
            }else {
                // change notice: only show the fields that were changed
                tvRemark.setVisibility(GONE);
                // Location is hidden again here even though it was set above, so in a change
                // notice it reappears only if showChangePart lists it.
                tvLocation.setVisibility(GONE);
                tvAttachments.setVisibility(GONE);
                llChangeStatus.setVisibility(GONE);
                showChangePart(schedulesInviteMessage);
            }
        }

        // Each button image gets its own tint, applied on top of whichever drawable
        // getMessageStatus chooses.
        ivAccept.setColorFilter(Color.parseColor("#1A98FF"));
        ivPending.setColorFilter(Color.parseColor("#FD8207"));
        ivRefuse.setColorFilter(Color.parseColor("#F12525"));

        // The detail request runs asynchronously, so the icons show the reset state until its
        // response reaches changeStatus.
        getSchedulesDetail();
    }

    @Override
    protected View getContentRootView() {
        return llContent;
    }

    /**
     * Gives the highlight drawable to the button matching the single true flag and the plain
     * drawable to the other two; isInit is tested first, so the initial state wins if set.
     */
    final void getMessageStatus() {
        if (isInit) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isAccept) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_list_color);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isPending) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_list_color);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isRefuse) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_list_color);
        }
    }

    /**
     * Walks the list of changed field names in order and reveals the matching row; repeat type,
     * reminder and description all write tvRemark, so when several are listed the last one's text
     * remains, e.g. ["repeat_type", "description"] with a non-empty description ends with the
     * description label.
     */
    private void showChangePart(SchedulesInviteMessage schedulesInviteMessage) {
        for (int i = 0; i < schedulesInviteMessage.scheduleChanges.size(); i++){
            switch (schedulesInviteMessage.scheduleChanges.get(i)){
                // Maps the repeat type code to a label; a code not listed leaves the value empty,
                // so only the prefix is shown.
                case "repeat_type":
                    tvRemark.setVisibility(VISIBLE);
                    String repeatTypeValue = "";
                    switch (schedulesInviteMessage.repeatType) {
                        case "none":
                            repeatTypeValue = "不重复";
                            break;
                        case "daily":
                            repeatTypeValue = "每天重复";
                            break;
                        case "workday":
                            repeatTypeValue = "每工作日重复";
                            break;
                        case "weekly":
                            repeatTypeValue = "每周重复";
                            break;
                        case "monthly":
                            repeatTypeValue = "每月重复";
                            break;
                        case "yearly":
                            repeatTypeValue = "每年重复";
                            break;
                    }
                    tvRemark.setText("重复：" + repeatTypeValue);
                    break;
                // An all-day schedule uses the all-day reminder wording, a timed one the ordinary
                // wording, both derived from scheduleRemindSeconds.
                case "schedule_reminder":
                    tvRemark.setVisibility(VISIBLE);
                    String schedule_reminder;
                    if (SchedulesInviteMessage.getFullTime(schedulesInviteMessage.fullTime)){
                        schedule_reminder = CalendarDataManager.Companion.getInstance().getFullTimeRemindType(getContext(), schedulesInviteMessage.scheduleRemindSeconds);
                    }else {
                        schedule_reminder = CalendarDataManager.Companion.getInstance().getRemindType(getContext(), schedulesInviteMessage.scheduleRemindSeconds);
                    }
                    tvRemark.setText("提醒：" + schedule_reminder);
                    break;
                // An empty description adds nothing, so tvRemark stays hidden unless an earlier
                // listed change showed it.
                case "description":
                    if (!TextUtils.isEmpty(schedulesInviteMessage.description)) {
                        tvRemark.setVisibility(VISIBLE);
                        tvRemark.setText("备注：" + schedulesInviteMessage.description);
                    }
                    break;
                case "location":
                    // Location reappears only when listed as changed and non-empty.
                    if (!TextUtils.isEmpty(schedulesInviteMessage.location)) {
                        tvLocation.setVisibility(VISIBLE);
                        tvLocation.setText("地点：" + schedulesInviteMessage.location);
                    }
                    break;
                case "attachments":
                    // Shows the first attachment and, when there are more, the total count: three
                    // attachments give the first entry followed by the count 3; an empty list
                    // keeps the row hidden.
                    if (schedulesInviteMessage.attachments.size() > 0){
                        tvAttachments.setVisibility(VISIBLE);
                        String tvAttachmentValue = "附件：" + schedulesInviteMessage.attachments.get(0);
                        if (schedulesInviteMessage.attachments.size() > 1)
                            tvAttachmentValue += "等" + schedulesInviteMessage.attachments.size() + "个";
                        tvAttachments.setText(tvAttachmentValue);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true only when the repository lookup, keyed by the schedule id joined with
     * SCHEDULE_INVITE under the calendar helper session and bounded by this message's delivery
     * time, finds no message.
     */
    private boolean canShowInvite(SchedulesInviteMessage schedulesInviteMessage) {
        ChatPostMessage lastMessage = MessageRepository.getInstance().
                queryMessageBeforeTime(getContext(), "CALENDAR_HELPER", schedulesInviteMessage.scheduleId + SchedulesInviteMessage.SCHEDULE_INVITE
                        , schedulesInviteMessage.deliveryTime) ;
        return lastMessage == null;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // Tapping the bubble body is delegated to the chat item click listener, and ignored while
        // no invite is bound.
        llContent.setOnClickListener(view -> {
            if (schedulesInviteMessage != null) {
                mChatItemClickListener.scheduleInviteClick(schedulesInviteMessage);
            }
        });

        // The bound message is captured first so the callback updates the message that was tapped
        // even if the view is rebound before the response arrives.
        rlAccept.setOnClickListener(view -> {
            final SchedulesInviteMessage message = schedulesInviteMessage;
            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "all_accepted";
            // The request always sends all_accepted and identifies the schedule by its id with the
            // schedule_id key type; failures go to the shared error handler and change nothing
            // locally.
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("接受日程成功");
                    // The local status depends on recurrence: repeatType "weekly" stores
                    // all_accepted, while "none" stores accepted.
                    if (!message.repeatType.equals("none")) {
                        message.status = "all_accepted";
                    } else {
                        message.status = "accepted";
                    }
                    // Icons are redrawn only if this view still shows the captured message;
                    // otherwise only the stored data is updated.
                    if (message == schedulesInviteMessage) {
                        isInit = false;
                        isAccept = true;
                        isPending = false;
                        isRefuse = false;
                        getMessageStatus();
                    }
                    // The attendee status is written to the calendar store and the updated message
                    // saved, so a later rebind or lookup sees the answer.
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(message.scheduleId, message.status);
                    MessageRepository.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), message);
                }
            });

        });

        // Same flow as accept with status pending, which is stored unchanged regardless of
        // recurrence.
        rlPending.setOnClickListener(view -> {
            final SchedulesInviteMessage message = schedulesInviteMessage;
            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "pending";
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("待定日程成功");
                    message.status = "pending";
                    if (message == schedulesInviteMessage) {
                        isInit = false;
                        isAccept = false;
                        isPending = true;
                        isRefuse = false;
                        getMessageStatus();
                    }
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(message.scheduleId, message.status);
                    MessageRepository.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), message);
                }
            });

        });

        // Same flow as accept with status rejected, stored unchanged regardless of recurrence.
        rlRefuse.setOnClickListener(view -> {
            final SchedulesInviteMessage message = schedulesInviteMessage;
            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "rejected";
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("拒绝日程成功");
                    message.status = "rejected";
                    if (message == schedulesInviteMessage) {
                        isInit = false;
                        isAccept = false;
                        isPending = false;
                        isRefuse = true;
                        getMessageStatus();
                    }
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(message.scheduleId, message.status);
                    MessageRepository.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), message);
                }
            });

        });

    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return schedulesInviteMessage;
    }

    /**
     * This hook and the three below return null, so the bubble supplies no confirm, subtitle,
     * source or tag views to the base class.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

    /**
     * Sets the flags from the status of the attendee whose user id equals the logged-in user;
     * other attendees are skipped.
     */
    private void changeStatus(SchedulesListData schedulesListData) {
        // only the current login user's attendee status matters
        for (SchedulesAttendeesData schedulesAttendeesData : schedulesListData.attendees) {
            if (!schedulesAttendeesData.userId.equals(LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()))) {
                continue;
            }
            // A status outside these cases leaves the flags as they were.
            switch (schedulesAttendeesData.status) {
                case "init":
                    isInit = true;
                    isAccept = false;
                    isPending = false;
                    isRefuse = false;
                    break;
                case "accepted":
                case "all_accepted":
                    isInit = false;
                    isAccept = true;
                    isPending = false;
                    isRefuse = false;
                    break;
                case "pending":
                    isInit = false;
                    isAccept = false;
                    isPending = true;
                    isRefuse = false;
                    break;
                case "rejected":
                    isInit = false;
                    isAccept = false;
                    isPending = false;
                    isRefuse = true;
                    break;
            }
            // Stops after the first attendee matching the logged-in user, so a duplicate entry
            // later in the list is ignored.
            break;
        }

        // The icons are redrawn only when the data belongs to the bound schedule, so a late
        // response for a previously bound message does not repaint this bubble.
        if (schedulesListData.scheduleId.equals(schedulesInviteMessage.scheduleId)) {
            getMessageStatus();
        }
    }


    /**
     * Reads the schedule from the local calendar store, applies the logged-in user's status when
     * found, then asks the server for fresh details whether the local read succeeded or failed.
     */
    private void getAnonymousCalendarDetailData() {
        CalendarDataManager.Companion.getInstance().syncQuerySchedulesById(schedulesInviteMessage.scheduleId, new CalendarSqlListener<ArrayList<SchedulesListData>>() {
            @Override
            public void onError(String msg) {
                getSchedulesDetail();
            }

            @Override
            public void onResult(ArrayList<SchedulesListData> result) {
                // Only the first stored row is used; an empty result or one without attendees
                // leaves the flags unchanged.
                if (!result.isEmpty() && result.get(0).attendees != null) {
                    changeStatus(result.get(0));
                }
                getSchedulesDetail();
            }
        });
    }

    /**
     * Fetches the bound schedule from the server by id with the schedule_id key type and -1L as
     * the second argument, applies the logged-in user's status, and caches the result in the local
     * calendar store.
     */
    private void getSchedulesDetail() {
        CalendarService.INSTANCE.getSchedulesDetail(getContext(), schedulesInviteMessage.scheduleId, -1L, "schedule_id", new BaseNetWorkListener<SchedulesDetailResponse>() {
            @Override
            public void onSuccess(SchedulesDetailResponse schedulesDetailResponse) {
                // A response without attendees skips the status update but is still cached.
                if (schedulesDetailResponse.result.attendees != null) {
                    changeStatus(schedulesDetailResponse.result);
                }
                CalendarDataManager.Companion.getInstance().syncInsertSchedules(schedulesDetailResponse.result, null);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {

            }
        });
    }
}
