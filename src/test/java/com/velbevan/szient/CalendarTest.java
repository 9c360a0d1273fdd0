/*
 * Runs the app under Robolectric against a backend started anew for every test. Every test but the
 * last logs in through AppFlow and has the backend's other user create, delete, share or remind.
 * It then waits for the result to surface in the calendar list, the calendar helper's chat, the
 * local repositories or the notification manager. Setup resets the CalendarNotifyManager singleton
 * before the backend starts, and teardown closes the socket, then each activity in opened, then
 * the backend. The last test calls CalendarDateUtil's date stepping directly and needs neither
 * login nor backend.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.db.service.repository.calendar.ScheduleRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * The calendar jobs from the app's start against the backend stand-in, whose other user invites,
 * deletes, shares and reminds: the calendar synced into the local store, the calendar helper's
 * notices and shared-schedule cards in chat, answering an invite, the reminder notification and
 * overlay; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * The number the test user logs in with; the backend maps it to myId through userIdOf.
     */
    private static final String PHONE = "13800000000";

    /**
     * Identifier of the calendar helper's chat, used both as the conversation to query locally and
     * as the sender whose messages the backend recorded.
     */
    private static final String HELPER = "CALENDAR_HELPER";

    /** A server of its own for each test: a new user id, so a new local store too. */
    private BackendStandIn backend;

    /**
     * A second user, created in setup, who owns most schedules and invites myId to them.
     */
    private String otherId;

    /**
     * Read from the backend in setup, before any login, so it is known as soon as a test starts
     * adding schedules for this user.
     */
    private String myId;

    /**
     * Every activity a test opens through login, show or helperChat, closed in teardown in the
     * order it was opened.
     */
    private final List<Activity> opened = new ArrayList<>();

    /**
     * Order matters here: the midnight wait comes first so that nothing is created on the old day,
     * and the singleton is cleared before the app can start and build a new one.
     */
    @Before
    public void startBackend() throws Exception {
        // a test reads "today" more than once: one begun in the last minutes of a day starts after midnight instead
        LocalTime now = LocalTime.now();
        // Past 23:57 the test sleeps until just after midnight: at 23:58:30 the gap to
        // LocalTime.MAX is 89,999 ms, plus 1,000 gives 90,999 ms, so it wakes at about 00:00:01.
        if (now.isAfter(LocalTime.of(23, 57))) {
            Thread.sleep(Duration.between(now, LocalTime.MAX).toMillis() + 1000);
        }
        // each test is a new run of the app: a notify manager of its own, which heard no reminder yet
        Field notifyManager = CalendarNotifyManager.class.getDeclaredField("sInstance");
        // The field is private and static, so reflection must open it, and set takes a null
        // target.
        notifyManager.setAccessible(true);
        notifyManager.set(null, null);
        // Every test uses the same port, so the previous test's backend must have been stopped in
        // teardown before this start.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        otherId = backend.chats.addUser("13900000002", "李四");
        myId = backend.chats.userIdOf(PHONE);
    }

    /**
     * The backend stops last, after the socket and the activities that talk to it are closed,
     * freeing its port for the next test's setup.
     */
    @After
    public void stopBackend() {
        ImSocketService.closeConnection();
        opened.forEach(AppFlow::close);
        backend.stop();
    }

    /**
     * Logs in as PHONE and records the main screen for teardown.
     */
    private Activity login() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        opened.add(main);
        return main;
    }

    /**
     * Shows an activity for the intent and records it for teardown.
     */
    private Activity show(Intent intent) throws Exception {
        Activity activity = AppFlow.show(intent);
        opened.add(activity);
        return activity;
    }

    /**
     * Builds a time on the local calendar relative to today, on the hour; for example, at(2, 10)
     * is 10:00 two days from now and at(1, 0) is tomorrow's midnight.
     */
    private static LocalDateTime at(int daysFromToday, int hour) {
        return LocalDate.now().plusDays(daysFromToday).atTime(hour, 0);
    }

    /** The calendar as the main screen's popup opens it, once its rows are the given number. */
    private List<String> calendarRows(Activity main, int count) throws Exception {
        // The calendar's ListView is taken as the first child of the content frame, and the wait
        // ends only once its adapter holds exactly count items, so fewer or extra rows keep it
        // waiting.
        ListView list = (ListView) ((ViewGroup) show(CalendarActivity.getIntent(main)).findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(AppFlow.waitFor(() -> null != list.getAdapter() && count == list.getAdapter().getCount()));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the first line of each item's string form is kept; the tests compare that line
            // with schedule summaries.
            rows.add(String.valueOf(list.getAdapter().getItem(i)).split("\n")[0]);
        }
        return rows;
    }

    /** The calendar helper's chat, opened from its row in the main screen's chats tab. */
    private RecyclerView helperChat(Activity main) throws Exception {
        // Taps the chats tab row showing the calendar helper's name and takes the activity that
        // tap started.
        AppFlow.tap(AppFlow.waitFor(() -> AppFlow.rowShowing(main.findViewById(R.id.lv_main_list), main.getString(R.string.calendar_helper))));
        Activity chat = AppFlow.openNext(main);
        opened.add(chat);
        return chat.findViewById(R.id.chat_detail_list_view);
    }

    /** The answer kept with the invite stored in the calendar helper's chat. */
    private static String storedInviteStatus() {
        // Returns the status of the first invite found among the helper chat's stored messages, or
        // null when none is stored.
        for (Object message : MessageRepository.getInstance().queryMsgList(RuntimeEnvironment.getApplication(), HELPER, null)) {
            if (message instanceof SchedulesInviteMessage) {
                return ((SchedulesInviteMessage) message).status;
            }
        }
        return null;
    }

    @Test
    public void calendarShowsTheSchedulesSyncedFromTheServer() throws Exception {
        Activity main = login();
        // a weekly schedule shows on the day it begins
        backend.calendars.addSchedule(myId, "Quarterly review", at(0, 15), at(0, 16), false, "weekly", -1);
        // The trailing myId makes this user an attendee of the other user's schedule, so it syncs
        // into this user's calendar.
        backend.calendars.addSchedule(otherId, "Design workshop", at(0, 9), at(0, 10), false, "none", -1, myId);
        String sharerId = backend.chats.addUser("13900000003", "王五");
        backend.calendars.addSchedule(sharerId, "Team offsite", at(1, 9), at(1, 17), false, "none", -1);
        // Viewer access to the third user's calendar is what brings the offsite into this user's
        // list.
        backend.calendars.shareCalendar(sharerId, myId, "viewer");

        List<String> rows = calendarRows(main, 3);
        // Rows come in start order: 9:00 today, 15:00 today, then 9:00 tomorrow.
        assertEquals(List.of("Design workshop", "Quarterly review", "Team offsite"), rows);
        // Only the two schedules dated today count; the offsite is tomorrow.
        List<SchedulesListData> today = ScheduleRepository.getInstance().querySchedulesListByToday();
        assertEquals(2, today.size());
        assertEquals("Design workshop", today.get(0).summary);
    }

    @Test
    public void aSyncFetchesOnlyWhatChangedSinceTheLastAndDropsDeletedSchedules() throws Exception {
        Activity main = login();
        String kept = backend.calendars.addSchedule(otherId, "Kept", at(3, 9), at(3, 10), false, "none", -1, myId);
        String deleted = backend.calendars.addSchedule(otherId, "Deleted", at(3, 11), at(3, 12), false, "none", -1, myId);
        // The first sync brings both schedules.
        assertEquals(List.of("Kept", "Deleted"), calendarRows(main, 2));

        // the kept schedule is dropped here only: unchanged on the server, a sync since the last won't bring it back
        for (SchedulesListData schedule : ScheduleRepository.getInstance().queryAllSchedulesList()) {
            if (kept.equals(schedule.scheduleId)) {
                ScheduleRepository.getInstance().removeSchedule(schedule.id, myId);
            }
        }
        // The next sync must notice this deletion and also fetch the newly added schedule.
        backend.calendars.deleteSchedule(otherId, deleted);
        backend.calendars.addSchedule(otherId, "Added", at(3, 14), at(3, 15), false, "none", -1, myId);
        // The result is a single row: Kept is not refetched, Deleted is removed and Added arrives.
        assertEquals(List.of("Added"), calendarRows(main, 1));
    }

    @Test
    public void anInviteInTheCalendarHelperChatIsAnsweredAndAnsweredAgain() throws Exception {
        Activity main = login();
        String scheduleId = backend.calendars.addSchedule(otherId, "Budget meeting", at(2, 10), at(2, 11), false, "none", -1, myId);
        RecyclerView list = helperChat(main);

        View invite = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "李四的日程邀请"));
        assertEquals(LeftScheduleInviteItemView.class, invite.getClass());
        assertNotNull(AppFlow.findText(invite, "Budget meeting"));
        // The sender shown is the calendar helper, not the inviting user.
        assertEquals(main.getString(R.string.calendar_helper), ((TextView) invite.findViewById(R.id.chat_left_text_username)).getText().toString());
        AppFlow.tap(invite.findViewById(R.id.rlAccept));
        // The backend's attendee status for an accept is all_accepted, while the stored message
        // holds accepted.
        assertNotNull(AppFlow.waitFor(() -> "all_accepted".equals(backend.calendars.attendeeStatus(scheduleId, myId))));
        assertNotNull(AppFlow.waitFor(() -> "accepted".equals(storedInviteStatus())));

        // The row is still answerable after the accept, so the refuse button is tapped on the same
        // view.
        AppFlow.tap(invite.findViewById(R.id.rlRefuse));
        assertNotNull(AppFlow.waitFor(() -> "rejected".equals(backend.calendars.attendeeStatus(scheduleId, myId))));
        assertNotNull(AppFlow.waitFor(() -> "rejected".equals(storedInviteStatus())));
        // the owner is told of the refusal
        assertTrue(backend.chats.sentBy(HELPER).stream().anyMatch(m -> otherId.equals(m.get("to"))
                && "schedule_reject".equals(((Map<?, ?>) m.get("body")).get("operation")) && "Budget meeting".equals(((Map<?, ?>) m.get("body")).get("summary"))));
    }

    @Test
    public void anInviteSentBeforeTheFirstLoginIsAnsweredFromTheCalendarHelperChat() throws Exception {
        // The schedule exists before this user ever logs in, so the invite arrives with the first
        // sync rather than live.
        String scheduleId = backend.calendars.addSchedule(otherId, "Kick-off", at(2, 14), at(2, 15), false, "none", -1, myId);
        RecyclerView list = helperChat(login());
        View invite = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "李四的日程邀请"));
        AppFlow.tap(invite.findViewById(R.id.rlAccept));
        assertNotNull(AppFlow.waitFor(() -> "all_accepted".equals(backend.calendars.attendeeStatus(scheduleId, myId))));
    }

    @Test
    public void aDeletedScheduleAndASharedCalendarAreToldInTheChatAndTheDeletedInviteCannotBeAnswered() throws Exception {
        Activity main = login();
        String scheduleId = backend.calendars.addSchedule(otherId, "Site visit", at(2, 10), at(2, 11), false, "none", -1, myId);
        RecyclerView list = helperChat(main);
        View invite = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "李四的日程邀请"));

        // The schedule is deleted while its invite row is already on screen.
        backend.calendars.deleteSchedule(otherId, scheduleId);
        View deleted = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "李四将你从日程“Site visit”中移除"));
        assertEquals(LeftCalendarTextItemView.class, deleted.getClass());
        // Accepting a deleted schedule only shows a toast; the backend attendee status stays init.
        AppFlow.tap(invite.findViewById(R.id.rlAccept));
        assertNotNull(AppFlow.waitFor(() -> ShadowToast.showedToast("schedule deleted")));
        assertEquals("init", backend.calendars.attendeeStatus(scheduleId, myId));

        // Sharing a calendar adds another text row to the helper chat.
        backend.calendars.shareCalendar(otherId, myId, "viewer");
        assertNotNull(AppFlow.waitFor(() -> AppFlow.rowShowing(list, "李四将日历“李四”共享给你，你可以在该日历下查看日程详情，可前往日程查看。")));
    }

    @Test
    public void aSharedScheduleCardShowsInTheChatAndOpensTheSchedule() throws Exception {
        Activity main = login();
        // No attendee is given, so this user learns of the schedule only through the shared card.
        String scheduleId = backend.calendars.addSchedule(otherId, "Product launch", at(5, 14), at(5, 16), false, "none", -1);
        Map<String, Object> body = new HashMap<>();
        body.put("share_type", "ScheduleInvite");
        body.put("share_message", backend.calendars.scheduleItem(scheduleId));
        // The card is an ordinary SHARE message in the one-to-one chat with the other user, not in
        // the helper chat.
        backend.chats.send(otherId, myId, "user", "SHARE", body);

        RecyclerView list = show(ChatDetailActivity.getIntent(main, otherId)).findViewById(R.id.chat_detail_list_view);
        View card = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "日程：Product launch"));
        assertEquals(LeftScheduleShareChatItemView.class, card.getClass());
        // Tapping the card's schedule area opens a dialog titled with the schedule's summary.
        AppFlow.tap(card.findViewById(R.id.chat_left_share_content_schedule));
        AlertDialog schedule = AppFlow.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Product launch", shadowOf(schedule).getTitle().toString());
    }

    /** The overlay's service as the main screen starts it. */
    private static void createStartedOverlayService() {
        Intent started;
        while (null != (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())) {
            if (NewCalendarNoticeFloatPopService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(NewCalendarNoticeFloatPopService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the reminder overlay's service was not started");
    }

    /**
     * Looks through every posted notification for one whose text equals the given text and asserts
     * that its title is the reminder title; it returns null while none matches, which keeps a
     * surrounding wait polling.
     */
    private static Notification reminderOf(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                assertEquals("日程提醒", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                return notification;
            }
        }
        return null;
    }

    @Test
    public void aDueReminderPopsTheNotificationAndTheOverlayThatOpensTheCalendar() throws Exception {
        // Overlay drawing is allowed before login, and the service is then built from the intent
        // the main screen started.
        ShadowSettings.setCanDrawOverlays(true);
        login();
        createStartedOverlayService();
        LocalDateTime begin = LocalDateTime.now().plusMinutes(10);
        // The schedule starts in 10 minutes with a 15-minute reminder, so the reminder time is
        // already 5 minutes past and should fire at once.
        backend.calendars.addSchedule(myId, "Standup", begin, begin.plusMinutes(30), false, "none", CalendarDateUtil.REMIND_FIFTEEN_MIN);

        Notification reminder = AppFlow.waitFor(() -> reminderOf("15 minutes before Standup"));
        assertNotNull(reminder);
        // the notification's tap opens the main screen, which shows the calendar
        Activity main = AppFlow.show(shadowOf(reminder.contentIntent).getSavedIntent());
        // The saved content intent starts MainActivity, which in turn starts CalendarActivity.
        assertEquals(CalendarActivity.class.getName(), AppFlow.waitFor(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName());
        View overlay = AppFlow.waitFor(() -> NewCalendarNoticeFloatPopService.Companion.getSFloatCallView());
        assertNotNull(AppFlow.findText(overlay, "Standup"));
        // Tapping the overlay starts activities from the application context; any that are not
        // CalendarActivity are skipped until it appears or the queue is empty.
        AppFlow.tap(overlay);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (null != opened && !CalendarActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);
        // The overlay is no longer floating once it has been tapped.
        assertFalse(NewCalendarNoticeFloatPopService.Companion.isPopFloating());
    }

    @Test
    public void anAllDayReminderCountsFromNineAndRemindersCloseTogetherVibrateOnce() throws Exception {
        login();
        LocalDateTime begin = LocalDateTime.now().plusMinutes(30);
        // all day tomorrow, two days before at 9:00: already due; the next reminder comes at once
        long added = System.currentTimeMillis();
        backend.calendars.addSchedule(myId, "Holiday", at(1, 0), at(1, 0), true, "none", CalendarDateUtil.FULL_REMIND_TWO_DAY);
        // A one-hour reminder for a call 30 minutes away fell due 30 minutes ago, so it fires at
        // once too.
        backend.calendars.addSchedule(myId, "Call", begin, begin.plusMinutes(30), false, "none", CalendarDateUtil.REMIND_ONE_HOUR);

        Notification holiday = AppFlow.waitFor(() -> reminderOf("2 days before (9:00) Holiday"));
        Notification call = AppFlow.waitFor(() -> reminderOf("1 hour before Call"));
        long within = System.currentTimeMillis() - added;
        assertNotNull(holiday);
        assertNotNull(call);
        // Counts how many of the two notifications carry the DEFAULT_VIBRATE bit in their
        // defaults.
        int vibrating = ((holiday.defaults & Notification.DEFAULT_VIBRATE) != 0 ? 1 : 0) + ((call.defaults & Notification.DEFAULT_VIBRATE) != 0 ? 1 : 0);
        // the first vibrates; the second too only if it came 2 s or more (of the machine's time) after it
        if (within < 2000) {
            assertEquals(1, vibrating);
        } else {
            // When the notifications came 2 s or more apart, the second may vibrate as well, so
            // only a lower bound holds.
            assertTrue(1 <= vibrating);
        }
    }

    @Test
    public void repeatsStepByTheCalendarAndSkipExcludedDays() {
        assertEquals(20240229, CalendarDateUtil.Companion.getEndTime("20240131", CalendarDateUtil.REPEAT_MONTHLY));
        assertEquals(20250228, CalendarDateUtil.Companion.getEndTime("20240229", CalendarDateUtil.REPEAT_YEARLY));
        assertEquals(20240308, CalendarDateUtil.Companion.getEndTime("20240301", CalendarDateUtil.REPEAT_WEEKLY));
        ExcludeBaseData excluded = new ExcludeBaseData();
        excluded.beginTime = 20240301;
        excluded.endTime = 20240302;
        ArrayList<ExcludeBaseData> excludes = new ArrayList<>(List.of(excluded));
        // The exclusion covers Mar 1 through Mar 2, so a daily series starting Mar 1 first occurs
        // Mar 3, and a weekly one steps past both days to Mar 8.
        assertEquals(20240303, CalendarDateUtil.Companion.getRepeatScheduleBeginDate(20240301, excludes, CalendarDateUtil.REPEAT_DAILY));
        assertEquals(20240308, CalendarDateUtil.Companion.getRepeatScheduleBeginDate(20240301, excludes, CalendarDateUtil.REPEAT_WEEKLY));
    }
}
