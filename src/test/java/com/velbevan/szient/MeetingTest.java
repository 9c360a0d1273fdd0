/*
 * Drives the app's meeting features end to end under Robolectric. One BackendStandIn, started for
 * the whole class, serves login, chats and meetings, and MeetingModuleStandIn.joins records each
 * meeting entered as the meeting number, a colon and the joining user's name. Every test starts
 * with login, which also switches the organisation and waits for the meeting server URL from the
 * domain settings. invitedByOther then has the second user create a meeting and push its card into
 * the chat. Before each test the permissions are granted and the join record is emptied; after
 * each test the socket is closed, so every login starts a new connection.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.zoom.JoinTimeDescendingComparator;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.zoom.ZoomJoinMeetingHistoryDataItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.meeting.activity.JoinUmeetingActivity;
import com.selnotro.atwork.modules.meeting.util.W6sMeetingNotifyManager;
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager;
import com.selnotro.atwork.modules.widget.manager.WidgetManager;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.zoom.MeetingModuleStandIn;
import com.selnotro.zoom.MeetingStandInActivity;
import com.selnotro.zoom.ZoomMeetingInviteActivity;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.velbevan.db.service.repository.UserRepository;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * The meeting jobs, from the app's start against the backend stand-in (its meeting server) and the
 * meeting module's stand-in, which reports each meeting entered; a second user is the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /**
     * Phone number that every test logs in with; login resolves it to myId through the backend.
     */
    private static final String PHONE = "13800000000";

    private static BackendStandIn backend;

    /**
     * Set once per class in startBackend, so every test shares the same second user, who organises
     * the invited meetings.
     */
    private static String otherId;

    /**
     * Filled in by login; invitedByOther and cardsSentTo read it, so any test that uses them must
     * call login first.
     */
    private String myId;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is static and started once, so users and meetings made by one test live in
        // the same instance as those of the next.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // Registers the second user, the other side of every invite, before any test runs.
        otherId = backend.chats.addUser("13900000002", "王五");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void grantMeetingPermissions() {
        // Granted on the application shadow before each test, so the meeting flows find storage,
        // camera and audio permissions already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // joins is static and would otherwise carry entries from earlier tests, which would break
        // the isEmpty checks.
        MeetingModuleStandIn.joins.clear();
    }

    @After
    public void closeConnection() {
        // Drops the socket opened by this test's login so the next test's login opens its own.
        ImSocketService.closeConnection();
    }

    /** The user logs in; the me page's switcher picks the organisation. */
    private Activity login() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        myId = backend.chats.userIdOf(PHONE);
        // Switches to organisation SZ0001, the code under which every meeting in this class is
        // created and which the plugin calls pass as org_code.
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(main, "SZ0001", true);
        // the meeting server's address comes with the domain settings that login fetches
        AppFlow.waitFor(() -> DomainSettingsManager.getInstance().getZoomMeetingUrl());
        return main;
    }

    /** The meeting notice that the invite pops over the main screen. */
    private static DialogFragment noticeOn(FragmentActivity main) throws Exception {
        // Polls until the fragment tagged MEETING_NOTICE is present; the cast assumes that tag
        // always carries a DialogFragment.
        return AppFlow.waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MEETING_NOTICE"));
    }

    /** The other user's meeting, with its invite card sent to the user as the other user's app sends it. */
    private Map<String, Object> invitedByOther(int type) {
        // The second user organises the meeting; the backend returns it as a map that holds
        // meetingNo, meetingName, meetingId and parts.
        Map<String, Object> meeting = backend.meetings.create(otherId, type, "SZ0001");
        // Serialises the map and parses it back to get the typed ResponseMeetingInfo that the
        // notify manager takes.
        ResponseMeetingInfo info = new Gson().fromJson(new Gson().toJson(meeting), ResponseMeetingInfo.class);
        // Builds the card with the app's own W6sMeetingNotifyManager, so the body sent matches
        // what the app expects to parse.
        MeetingTemplateMessage card = W6sMeetingNotifyManager.INSTANCE.createdMeetingTemplateMessage(RuntimeEnvironment.getApplication(),
                info.getMeetingId(), "", null, null, info);
        // Sends only the body entry of the converted message; the backend wraps it as a
        // TEMPLATE_MEETING user message from otherId to myId.
        backend.chats.send(otherId, myId, "user", "TEMPLATE_MEETING", (Map<String, Object>) MessageCovertUtil.covertMessageToJsonMap(card).get("body"));
        return meeting;
    }

    /** The row of the meeting's card, or null. */
    private static View cardOf(RecyclerView list, String meetingNo) {
        // Scans only the rows the RecyclerView has attached, so a card that has not been laid out
        // yet yields null and callers keep polling.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Requires the incoming meeting card view as well as the number, so another kind of
            // message that mentions the number does not match.
            if (list.getChildAt(i) instanceof LeftMeetingTemplateItemView && shows(list.getChildAt(i), meetingNo)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search over the view tree with contains, not equals. For example, a TextView
     * that reads "Meeting 123 456" matches the text "123".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String statusOf(View card) {
        // Returns null while the status row is not VISIBLE, so waitFor keeps polling until the
        // card shows a status.
        View status = card.findViewById(R.id.llMeetingStatus);
        return View.VISIBLE == status.getVisibility() ? ((TextView) card.findViewById(R.id.tvMeetingStatusValue)).getText().toString() : null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> partsOf(Map<String, Object> meeting) {
        List<String> ids = new ArrayList<>();
        // Reads the backend's parts list; each entry's participantId is a user id, so tests can
        // check myId or otherId.
        for (Map<String, Object> part : (List<Map<String, Object>>) meeting.get("parts")) {
            ids.add((String) part.get("participantId"));
        }
        return ids;
    }

    private static Button button(Activity activity, String text) {
        // Only direct children of the first view under the content root are searched, and that
        // view is cast to LinearLayout.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button && text.contentEquals(((Button) layout.getChildAt(i)).getText())) {
                return (Button) layout.getChildAt(i);
            }
        }
        // Fails the test with the missing label instead of returning null.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void meetingCardShowsTheStateEntersAndEndsWithTheMeeting() throws Exception {
        FragmentActivity main = (FragmentActivity) login();
        Map<String, Object> meeting = invitedByOther(1);
        String no = (String) meeting.get("meetingNo");
        // Taps the popped notice's root before the chat is opened; noticeOn has already waited for
        // the notice to exist.
        AppFlow.tap(noticeOn(main).requireView().findViewById(R.id.rl_root));
        // Builds and sets up the chat with the other user directly, rather than through an intent
        // started by the app.
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        View card = AppFlow.waitFor(() -> cardOf(list, no));
        assertNotNull(card);
        // The card first has to show the meeting_starting status text.
        assertEquals(chat.getString(R.string.meeting_starting), AppFlow.waitFor(() -> statusOf(cardOf(list, no))));

        // Fetches the card again before tapping, because a row looked up earlier may have been
        // recycled.
        AppFlow.tap(cardOf(list, no).findViewById(R.id.tvEnterMeeting));
        // Joining records the meeting number with the logged-in user's name; the backend must also
        // list this user as a participant.
        assertNotNull(AppFlow.waitFor(() -> MeetingModuleStandIn.joins.contains(no + ":张三")));
        assertTrue(partsOf(backend.meetings.meeting(no)).contains(myId));
        // Entering from the card starts MeetingStandInActivity from the chat.
        assertEquals(MeetingStandInActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // the organizer ends it: the meeting notice has the card ask again
        backend.meetings.end(no);
        // The lambda returns the status only once it reads meeting_end, so waitFor polls past the
        // earlier starting status.
        assertEquals(chat.getString(R.string.meeting_end), AppFlow.waitFor(() -> chat.getString(R.string.meeting_end).equals(statusOf(cardOf(list, no))) ? statusOf(cardOf(list, no)) : null));
    }

    @Test
    public void incomingMeetingPopsTheNoticeOverTheScreenInFront() throws Exception {
        FragmentActivity main = (FragmentActivity) login();
        Map<String, Object> meeting = invitedByOther(1);
        DialogFragment notice = noticeOn(main);
        assertNotNull(notice);
        View view = notice.requireView();
        // The notice title shows the meeting's name, and its number line contains the meeting
        // number.
        assertEquals(meeting.get("meetingName"), ((TextView) view.findViewById(R.id.tv_meeting_notice_title)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.tv_meeting_notice_meeting_num)).getText().toString().contains((String) meeting.get("meetingNo")));

        // Entering from the notice joins the meeting and removes the notice fragment from the main
        // screen.
        AppFlow.tap(view.findViewById(R.id.rl_meeting_enter));
        assertNotNull(AppFlow.waitFor(() -> MeetingModuleStandIn.joins.contains(meeting.get("meetingNo") + ":张三")));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MEETING_NOTICE"));
    }

    /** The link opened as Android opens it: the activity that the manifest names for it. */
    private static Activity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolves the link against the manifest's intent filters, with no explicit target.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one activity may claim the link, and it must be JoinUmeetingActivity.
        assertEquals(1, handlers.size());
        assertEquals(JoinUmeetingActivity.class.getName(), handlers.get(0).activityInfo.name);
        // Makes the intent explicit for that activity so AppFlow.show can launch it.
        intent.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        return AppFlow.show(intent);
    }

    @Test
    public void meetingLinkJoinsTheMeeting() throws Exception {
        login();
        String no = (String) backend.meetings.create(otherId, 1, "SZ0001").get("meetingNo");
        // Link with type zoom, the meeting number as id, and view=1.
        Activity link = openLink("w6s://meeting?type=zoom&id=" + no + "&view=1");
        // The activity started by the link screen must be MeetingStandInActivity, and the join
        // must reach both the module and the backend.
        Activity meetingScreen = AppFlow.openNext(link);
        assertEquals(MeetingStandInActivity.class, meetingScreen.getClass());
        assertNotNull(AppFlow.waitFor(() -> MeetingModuleStandIn.joins.contains(no + ":张三")));
        assertTrue(partsOf(backend.meetings.meeting(no)).contains(myId));
    }

    @Test
    public void badMeetingLinksOpenNothing() throws Exception {
        login();
        String no = (String) backend.meetings.create(otherId, 1, "SZ0001").get("meetingNo");
        // One link has a view value that is not 1 and the other a type that is not zoom; neither
        // may start anything.
        Activity noView = openLink("w6s://meeting?type=zoom&id=" + no + "&view=open");
        Activity otherType = openLink("w6s://meeting?type=webinar&id=" + no);
        // Gives any delayed start time to run, then drains the main looper before asserting that
        // no activity started.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(noView).getNextStartedActivity());
        assertNull(shadowOf(otherType).getNextStartedActivity());
        // The link with the other type also closes its own screen.
        assertTrue(otherType.isFinishing());
        assertTrue(MeetingModuleStandIn.joins.isEmpty());
    }

    @Test
    public void endedMeetingOffersNoEntryAndItsLinkJoinsNothing() throws Exception {
        FragmentActivity main = (FragmentActivity) login();
        Map<String, Object> meeting = invitedByOther(1);
        String no = (String) meeting.get("meetingNo");
        AppFlow.tap(noticeOn(main).requireView().findViewById(R.id.rl_root));
        // The meeting ends before the chat opens, so the card must show the ended state from the
        // start.
        backend.meetings.end(no);
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // Returns null until the card exists, so statusOf is never called with null.
        assertEquals(chat.getString(R.string.meeting_end), AppFlow.waitFor(() -> null == cardOf(list, no) ? null : statusOf(cardOf(list, no))));
        // An ended card hides its enter button.
        assertEquals(View.GONE, cardOf(list, no).findViewById(R.id.tvEnterMeeting).getVisibility());

        // A link to an ended meeting still opens a screen, but that screen finishes itself without
        // joining or adding this user to the parts.
        Activity meetingScreen = AppFlow.openNext(openLink("w6s://meeting?type=zoom&id=" + no + "&view=1"));
        assertNotNull(AppFlow.waitFor(meetingScreen::isFinishing));
        assertTrue(MeetingModuleStandIn.joins.isEmpty());
        assertFalse(partsOf(backend.meetings.meeting(no)).contains(myId));
    }

    /** The one item of the shown list dialog with that text, tapped. */
    private static void tapDialogItem(String text) throws Exception {
        // Waits until the latest dialog is an AlertDialog that is showing; an older or dismissed
        // dialog does not count.
        AlertDialog dialog = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches each adapter item's toString exactly and clicks only the first match.
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The other user is among the user's local contacts. */
    private static void knowOther() {
        // Puts the other user into the local repository so the picker can list it by name.
        User known = new User();
        known.mUserId = otherId;
        known.mDomainId = "szient";
        known.mName = "王五";
        UserRepository.getInstance().insertUser(known);
    }

    /** Picks the other user in the shown picker and confirms. */
    private void pickOther(Activity picker) {
        ListView candidates = picker.findViewById(R.id.lv_pick);
        for (int i = 0; i < candidates.getCount(); i++) {
            // The picker's adapter items are compared with the name as strings; every matching row
            // is clicked before done is tapped.
            if ("王五".equals(candidates.getItemAtPosition(i))) {
                shadowOf(candidates).performItemClick(i);
            }
        }
        AppFlow.tap(picker.findViewById(R.id.btn_pick_done));
    }

    private int cardsSentTo(String userId) {
        int count = 0;
        // Counts meeting cards this user sent to the given user, taken from the backend's record
        // of messages sent by myId.
        for (Map<String, Object> sent : backend.chats.sentBy(myId)) {
            if ("TEMPLATE_MEETING".equals(sent.get("body_type")) && userId.equals(sent.get("to"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void meetingFromTheMainPopupInvitesPeople() throws Exception {
        MainActivity main = (MainActivity) login();
        knowOther();
        AppFlow.tap(main.findViewById(R.id.fab_main));
        RecyclerView entries = main.findViewById(R.id.rv_main_fab_pop);
        // Measures and lays out the popup list at 1000 by 2000 so its view holders exist for
        // findViewHolderForAdapterPosition.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            TextView entry = (TextView) entries.findViewHolderForAdapterPosition(i).itemView;
            // Taps each entry whose text is the video_meeting string, which opens a list dialog.
            if (main.getString(R.string.video_meeting).contentEquals(entry.getText())) {
                AppFlow.tap(entry);
            }
        }
        tapDialogItem("快速会议");
        // The main screen starts a creating screen, which in turn starts the meeting screen.
        Activity creating = AppFlow.openNext(main);
        Activity meetingScreen = AppFlow.openNext(creating);
        // Takes the last number in meetingNos as the meeting just created; it must be organised by
        // this user and already joined.
        String no = backend.meetings.meetingNos().get(backend.meetings.meetingNos().size() - 1);
        assertEquals(myId, backend.meetings.meeting(no).get("organizerId"));
        assertTrue(MeetingModuleStandIn.joins.contains(no + ":张三"));

        // the module's invite screen: the app's picker, a card to each one picked, who joins the meeting's participants
        AppFlow.tap(button(meetingScreen, "邀请"));
        Activity invite = AppFlow.openNext(meetingScreen);
        assertEquals(ZoomMeetingInviteActivity.class, invite.getClass());
        Activity picker = AppFlow.openNext(invite);
        assertEquals(UserSelectActivity.class, picker.getClass());
        pickOther(picker);
        // Delivers an OK result for the UserSelectActivity request with an empty intent, as the
        // picker's return.
        shadowOf(invite).receiveResult(new Intent(invite, UserSelectActivity.class), Activity.RESULT_OK, new Intent());
        // The invite must send one card to the picked user and then add that user to the meeting's
        // parts.
        assertNotNull(AppFlow.waitFor(() -> 1 == cardsSentTo(otherId)));
        assertNotNull(AppFlow.waitFor(() -> partsOf(backend.meetings.meeting(no)).contains(otherId)));

        // the module's own picking goes through the app's IW6sPlugin
        AppFlow.tap(button(meetingScreen, "选择参会人"));
        Activity modulePicker = AppFlow.openNext(meetingScreen);
        assertEquals(UserSelectActivity.class, modulePicker.getClass());
        pickOther(modulePicker);
        // Picking through the module sends a second card, bringing the count to 2.
        assertNotNull(AppFlow.waitFor(() -> 2 == cardsSentTo(otherId)));
    }

    /** Waits for the activity to start the screen (it may have started others before). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        // Each poll takes one started intent off the queue, so intents for other screens started
        // first are skipped and discarded.
        return AppFlow.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return null != next && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    @Test
    public void meetingPluginActionsAnswerThroughCordova() throws Exception {
        Activity main = login();
        // If the widget data is not on disk after login, a widget sync is triggered and the path
        // is awaited again.
        if (null == AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath)) {
            WidgetManager.INSTANCE.checkSyncWidgetData(null);
            assertNotNull(AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath));
        }
        // Opens the feedback widget page from its local release data so the page can execute
        // Cordova plugin calls.
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(SzientWidgetManager.INSTANCE.getFeedbackWidgetEntry())
                .setLocalReleaseDataPath(SzientWidgetManager.INSTANCE.getSzientWidgetDataPath());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(main, action)).setup().get();
        // exec returns the call's handle and answer waits for that call's reply string.
        CordovaPluginsTest.Page page = new CordovaPluginsTest.Page(web);
        String no = (String) backend.meetings.create(otherId, 1, "SZ0001").get("meetingNo");

        // an action it does not have leaves the plugin free for the next call
        assertTrue(page.answer(page.exec("ZoomMeetingPlugin", "noSuchAction")).startsWith("F"));
        // Each plugin call is followed by a pause before the next one.
        Thread.sleep(600);
        // joinMeeting with a meeting number and org code joins at once and records the join.
        String join = page.exec("ZoomMeetingPlugin", "joinMeeting", new JSONObject().put("meeting_no", no).put("org_code", "SZ0001"));
        assertTrue(page.answer(join).startsWith("S1"));
        assertTrue(MeetingModuleStandIn.joins.contains(no + ":张三"));

        Thread.sleep(600);
        // openNativeMeeting starts the meeting screen from the web activity.
        String open = page.exec("ZoomMeetingPlugin", "openNativeMeeting", new JSONObject().put("type", 3).put("org_code", "SZ0001"));
        assertTrue(page.answer(open).startsWith("S1"));
        assertNotNull(started(web, MeetingStandInActivity.class));

        Thread.sleep(600);
        // inviteMeeting with the meeting's id, number and link opens TransferMessageActivity to
        // forward the invite.
        page.exec("ZoomMeetingPlugin", "inviteMeeting", new JSONObject().put("meeting_id", backend.meetings.meeting(no).get("meetingId"))
                .put("meeting_no", no).put("inner_url", "http://127.0.0.1/meeting?no=" + no).put("org_code", "SZ0001"));
        assertNotNull(started(web, TransferMessageActivity.class));

        Thread.sleep(600);
        // shareMeeting shows a list dialog; picking the copy item puts copy_text on the clipboard
        // unchanged.
        page.exec("ZoomMeetingPlugin", "shareMeeting", new JSONObject().put("meeting_no", no).put("copy_text", "Meeting " + no));
        tapDialogItem(web.getString(R.string.copy_meeting_message));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Meeting " + no, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void joinTimeDescendingComparatorPutsTheLatestJoinFirst() {
        // Join times 100, 300 and 200 for a, b and c sort to b, c, a, so the largest time comes
        // first.
        List<ZoomJoinMeetingHistoryDataItem> history = new ArrayList<>(Arrays.asList(new ZoomJoinMeetingHistoryDataItem("a", 100),
                new ZoomJoinMeetingHistoryDataItem("b", 300), new ZoomJoinMeetingHistoryDataItem("c", 200)));
        history.sort(new JoinTimeDescendingComparator());
        assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(history.get(0).getMeetingNo(), history.get(1).getMeetingNo(), history.get(2).getMeetingNo()));
    }
}
