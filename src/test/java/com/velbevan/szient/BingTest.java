/*
 * Drives the app's bing screens under Robolectric against a BackendStandIn server that is started
 * once for the whole class, and checks both what the screens show and what the server received.
 * Each test takes fresh phone numbers from a shared counter, so the server holds a separate user
 * and colleague for every test. The server side posts, confirms, replies to and undoes bings as
 * those colleagues, and messagesOf reads back what a user was handed. Tests log in through
 * AppFlow, open the bing list from the main screen's entry, and move between screens by catching
 * each started intent and building its activity. Helpers lay views out at a fixed size so that
 * RecyclerView rows exist to tap, and they poll adapter data through AppFlow.waitFor. After every
 * test, both thread pools must go idle before the app's data is cleared.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.ViewGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.fragment.BingSearchFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.contact.adapter.BingSearchResultPagerAdapter;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.sun.net.httpserver.HttpServer;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.backend.BackendStandIn;

/**
 * The bing jobs, run through the app's own screens against the backend stand-in: the logged-in
 * user (张三) and colleagues whose side the stand-in plays.
 */
@RunWith(RobolectricTestRunner.class)
public class BingTest {

    /**
     * Shared by every test: it is started in startBackend before the first test and stopped in
     * stopBackend after the last, so bings posted in one test stay on the server for the rest of
     * the run.
     */
    private static BackendStandIn backend;

    /**
     * Never reset, so phone numbers keep rising across the run. addUsers takes two numbers per
     * test, and some tests take a third for an extra member. For example, the first test gets
     * 13700000000 and 13700000001, and the next test starts at 13700000002. Past 9999 the padded
     * part grows a fifth digit.
     */
    private static int sPhones = 0;

    /** Each test has its own user and colleague, so the bings of one test don't show in another. */
    private String phone;
    /**
     * The user id that the server gave the logged-in user's phone. Tests compare it with the
     * "from" field of delivered messages and remove it from the picker's stored list.
     */
    private String me;
    /**
     * The user id of the second account. Most bings in these tests are posted by it to me, or by
     * me to it.
     */
    private String colleague;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Every test reaches the server on the same fixed port.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void addUsers() {
        // The format is evaluated before sPhones is incremented, so this user gets the current
        // counter value and the colleague gets the next one.
        phone = String.format("1370000%04d", sPhones++);
        // addColleague returns the id the server assigned. That id, not the phone, is what message
        // fields and repository users are compared against.
        me = backend.bings.addColleague(phone, "张三");
        colleague = backend.bings.addColleague(String.format("1370000%04d", sPhones++), "李四");
    }

    @After
    public void logout() throws Exception {
        // what the app still pulls and stores in the background ends before the user logs out
        for (int quiet = 0; quiet < 2; quiet++) {
            // Each pass waits until both the app's own pool and AsyncTask's shared executor have
            // no running task and an empty queue. The second pass checks again in case work
            // finishing on one pool queued more on the other after the first pass saw both idle.
            AppFlow.waitFor(() -> idle(AsyncTaskThreadPool.getInstance()) && idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR));
        }
        // Clears what the logged-in session stored, so the next test's login starts without the
        // previous user's bings or contacts.
        ApplicationHelper.logoutClearData();
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        // Both conditions are needed: an empty queue alone still allows a task to be mid-run, and
        // a zero active count alone still allows queued work that has not started.
        return 0 == pool.getActiveCount() && pool.getQueue().isEmpty();
    }

    /** Logs in and opens the bing list from the main screen's popup entry. */
    private Activity openBingList() throws Exception {
        // AppFlow.loginToMain logs in with this test's phone and returns the main activity. The
        // bing list is opened from there.
        return openBingList(AppFlow.loginToMain(backend, phone));
    }

    private static Activity openBingList(Activity main) throws Exception {
        // Opens the main screen's floating entry menu and taps the item labelled with the bing
        // string.
        MainScreenTest.tapFabEntry((MainActivity) main, R.string.message_bing);
        // openNext turns the intent that main started into the next screen. The class check below
        // fails the test early if the tap opened something else.
        Activity list = AppFlow.openNext(main);
        assertEquals(BingListActivity.class, list.getClass());
        return list;
    }

    /** The new bing screen, opened from the list, with the colleague picked as its receiver. */
    private Activity newBingToColleague() throws Exception {
        return newBingToColleague(openBingList());
    }

    private Activity newBingToColleague(Activity list) throws Exception {
        // The colleague is written to the local user store before the picker opens, so the picker
        // has them to list.
        knowColleague();
        AppFlow.tap(list.findViewById(R.id.tv_new_bing));
        Activity newBing = AppFlow.openNext(list);
        assertEquals(NewBingActivity.class, newBing.getClass());
        // Tapping the receiver row makes the new bing screen start a picker for a result, which
        // pick then completes.
        AppFlow.tap(newBing.findViewById(R.id.rl_receiver));
        // the picker lists the colleagues stored, in the order stored, the user left out
        List<String> stored = new ArrayList<>();
        // Reads the stored users in stored order, the same source and order as the picker, so the
        // colleague's index here matches their row there. For example, with stored [me,
        // colleague], removing me leaves colleague at position 0.
        UserRepository.getInstance().searchUsers("", -1).forEach(user -> stored.add(user.mUserId));
        stored.remove(me);
        pick(newBing, stored.indexOf(colleague));
        return newBing;
    }

    /** The picker that the screen started for a result: its first item picked, its answer handed back. */
    private static Activity pickFirst(Activity screen) throws Exception {
        // Used where the picker's order does not matter, such as the file picker with a single
        // file in the downloads folder.
        return pick(screen, 0);
    }

    /** The picker that the screen started for a result: the item at the position picked, its answer handed back. */
    private static Activity pick(Activity screen, int position) throws Exception {
        // The screen starts the picker asynchronously, so the started intent is polled. The picker
        // class is then built from the intent's component name.
        Intent pickIntent = AppFlow.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        // setup() takes the picker through create, start and resume, so its list is filled before
        // an item is clicked.
        Activity picker = Robolectric.buildActivity(Class.forName(pickIntent.getComponent().getClassName()).asSubclass(Activity.class), pickIntent).setup().get();
        ListView candidates = picker.findViewById(R.id.lv_pick);
        // The click goes to the list's item-click handling with no row view; position doubles as
        // the item id.
        candidates.performItemClick(null, position, position);
        AppFlow.tap(picker.findViewById(R.id.btn_pick_done));
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result intent is handed back to the screen as RESULT_OK, as if the picker had finished.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The view measured and placed on a screen 1080 wide and this high, as a device lays it out. */
    private static <V extends View> V laidOut(V view, int height) {
        // Both specs are EXACTLY, so the view takes exactly 1080 by height whatever it asks for.
        // Without measure and layout, a RecyclerView creates no child rows and getChildAt returns
        // null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** Taps the list's row at the index, laid out as on a screen, and shows what it opens. */
    private static Activity openRow(Activity list, int index) throws Exception {
        // The layout is repeated inside the poll, because rows bound after the first layout only
        // become children on a later layout pass.
        RecyclerView rows = laidOut(list.findViewById(R.id.rv_bing_list), 1920);
        // getChildAt counts only the rows created for the laid-out area. Index 0 is the top row,
        // and with 1920 pixels of height the first few rows are all present.
        AppFlow.tap(AppFlow.waitFor(() -> laidOut(rows, 1920).getChildAt(index)));
        return AppFlow.openNext(list);
    }

    /** The detail's reply list laid out, so that its header (the bing itself) is on screen. */
    private static RecyclerView replies(Activity detail) {
        // Laying the reply list out binds its header, which holds the bing itself. Tests call this
        // before tapping header views such as the star or the receiver row.
        RecyclerView replies = laidOut(detail.findViewById(R.id.rv_reply), 1920);
        return replies;
    }

    private static List<String> replyTexts(Activity detail) {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's data list, not its views, so replies count as soon as the adapter
        // holds them, whether or not they are on screen.
        for (ChatPostMessage reply : ((BaseQuickAdapter<ChatPostMessage, ?>) replies(detail).getAdapter()).getData()) {
            // getSearchAbleString gives the text of a text reply. The reply tests compare against
            // it for sending, pushing and undoing replies.
            texts.add(reply.getSearchAbleString());
        }
        return texts;
    }

    /** The colleague, known on this device as a contact is once its profile was seen. */
    private void knowColleague() {
        // Only the id, domain and name are set. That is enough for the picker and the sender
        // search to list the colleague.
        User known = new User();
        known.mUserId = colleague;
        known.mDomainId = "szient";
        known.mName = "李四";
        UserRepository.getInstance().insertUser(known);
    }

    private static List<BingRoom> rows(Activity list) {
        // The rows come from the adapter's data in display order. Where the tests show it, the
        // newest bing comes first.
        return ((BaseQuickAdapter<BingRoom, ?>) ((RecyclerView) list.findViewById(R.id.rv_bing_list)).getAdapter()).getData();
    }

    private static List<String> waitForRows(Activity list, int count) throws Exception {
        // The condition yields null until the row count matches, and Boolean.TRUE once it does,
        // the form these waits use throughout.
        AppFlow.waitFor(() -> count == rows(list).size() ? Boolean.TRUE : null);
        return contents(list);
    }

    /** The rows' contents once they are the expected ones (the rows of the filter picked before may show a while). */
    private static List<String> waitForRows(Activity list, List<String> expected) throws Exception {
        // Compares whole content lists, so a list that has the right size but still holds the
        // previous filter's rows keeps the wait going.
        AppFlow.waitFor(() -> expected.equals(contents(list)) ? Boolean.TRUE : null);
        return contents(list);
    }

    private static List<String> contents(Activity list) {
        List<String> contents = new ArrayList<>();
        for (BingRoom room : rows(list)) {
            // mContent is the bing's text, which is what tests post and assert on.
            contents.add(room.mContent);
        }
        return contents;
    }

    @Test
    public void theFirstOpenPullsEveryBingThatCameWhileAway() throws Exception {
        // Twelve bings are posted while nobody is logged in, so they all wait on the server for
        // the first open.
        for (int i = 0; i < 12; i++) {
            backend.bings.postText(colleague, "离线" + i, me);
        }
        // more than the load-more page of 10: the offline pull brings them all
        assertEquals(12, waitForRows(openBingList(), 12).size());
    }

    @Test
    public void pullingUpTheListLoadsOlderBingsFromTheServer() throws Exception {
        for (int i = 0; i < 12; i++) {
            backend.bings.postText(colleague, "第" + i + "条", me);
        }
        // Logs in without opening the list, so the sync flag can be set before the list's first
        // load.
        Activity main = AppFlow.loginToMain(backend, phone);
        // a device that made its offline pull before: opening the list loads the newest page
        PersonalShareInfo.getInstance().updateBingSyncFinish(main);
        Activity list = openBingList(main);
        assertEquals(10, waitForRows(list, 10).size());

        // A height of 600 fits fewer rows than the 10 loaded. Scrolling far past the end reaches
        // the last row, which makes the list load the next, older page: 10 + 2 = 12.
        RecyclerView rows = laidOut(list.findViewById(R.id.rv_bing_list), 600);
        rows.scrollBy(0, 100000);
        assertEquals(12, waitForRows(list, 12).size());
    }

    @Test
    public void sendAndReceiveFiltersSplitMyBingsFromTheOnesSentToMe() throws Exception {
        backend.bings.postText(colleague, "收到请回复", me);
        // One bing goes each way, so each filter should keep exactly one of the two rows.
        backend.bings.postText(me, "我发的必应", colleague);
        Activity list = openBingList();
        assertEquals(2, waitForRows(list, 2).size());

        pickFilter(list, R.id.rl_send_item);
        // The wait compares contents rather than a count, because both filters yield one row, and
        // the other filter's row may still be showing.
        assertEquals(List.of("我发的必应"), waitForRows(list, List.of("我发的必应")));
        pickFilter(list, R.id.rl_receive_item);
        assertEquals(List.of("收到请回复"), waitForRows(list, List.of("收到请回复")));
    }

    /** Opens the send/receive filter popup of the list and taps one of its items. */
    private static void pickFilter(Activity list, int itemId) {
        AppFlow.tap(list.findViewById(R.id.tv_second_filter));
        // The filter popup is a PopupWindow, not an activity, so it is found as the latest popup
        // the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppFlow.tap(popup.getContentView().findViewById(itemId));
    }

    @Test
    public void theNewFilterKeepsTheBingsWithSomethingUnread() throws Exception {
        // postText returns the bing id that confirm needs. This bing is confirmed by me before
        // login, and the second one is not.
        backend.bings.confirm(me, backend.bings.postText(colleague, "已确认的", me));
        backend.bings.postText(colleague, "未确认的", me);
        Activity list = openBingList();
        assertEquals(2, waitForRows(list, 2).size());

        AppFlow.tap(list.findViewById(R.id.tv_filter_new));
        // The "new" filter keeps only the unconfirmed bing. Tapping "all" afterwards must bring
        // back both rows.
        assertEquals(List.of("未确认的"), waitForRows(list, 1));
        AppFlow.tap(list.findViewById(R.id.tv_filter_all));
        assertEquals(2, waitForRows(list, 2).size());
    }

    @Test
    public void aNewBingToAPickedColleagueReachesThem() throws Exception {
        Activity newBing = newBingToColleague();

        // a link to a page: the server reads its title
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page server is bound to port 0, so the system picks a free port, which is read back
        // into the link below. It serves the same small HTML page with a title for any path.
        site.createContext("/", exchange -> {
            byte[] page = "<html><head><title>评审议程</title></head></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        AppFlow.tap(newBing.findViewById(R.id.iv_link));
        Fragment compose = ((FragmentActivity) newBing).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The link input is a child fragment of the compose fragment and appears after the tap, so
        // it is polled for by its tag.
        Fragment linkPop = AppFlow.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("LinkTranslatePop"));
        ((EditText) linkPop.getView().findViewById(R.id.et_input_url)).setText("http://127.0.0.1:" + site.getAddress().getPort() + "/agenda");
        AppFlow.tap(linkPop.getView().findViewById(R.id.tv_submit));
        RecyclerView media = newBing.findViewById(R.id.rv_media);
        // The media list gains its single entry once the link has been turned into an item. The
        // page server is stopped only after that, because it has to answer the request first.
        AppFlow.waitFor(() -> 1 == media.getAdapter().getItemCount() ? Boolean.TRUE : null);
        site.stop(0);

        ((EditText) newBing.findViewById(R.id.et_input)).setText("下午三点评审");
        // The title bar's right text is the send action. A successful send starts the bing list
        // screen, which is checked next.
        AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));

        Intent opened = AppFlow.waitFor(() -> shadowOf(newBing).getNextStartedActivity());
        assertEquals(BingListActivity.class.getName(), opened.getComponent().getClassName());
        Map<String, Object> body = lastBingBody();
        assertEquals("下午三点评审", body.get("content"));
        // The hyperlink's title is the page's title element, so the link went through the page
        // fetch before it was sent.
        assertEquals("评审议程", ((List<Map<String, Object>>) body.get("hyperlinks")).get(0).get("title"));
        // The last message handed to the colleague must come from this test's user, not from some
        // earlier sender.
        assertEquals(me, backend.bings.messagesOf(colleague).get(backend.bings.messagesOf(colleague).size() - 1).get("from"));
    }

    /** The body of the last bing that the colleague was handed. */
    private Map<String, Object> lastBingBody() {
        List<Map<String, Object>> received = backend.bings.messagesOf(colleague);
        return (Map<String, Object>) received.get(received.size() - 1).get("body");
    }

    @Test
    public void aFileAttachedToANewBingIsUploadedAndSentWithIt() throws Exception {
        // Granting storage access lets the app read the downloads folder without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The file is written before the new bing screen opens, so it is already in downloads when
        // the file picker lists it.
        Files.write(new File(downloads, "议程.txt").toPath(), "九点开始".getBytes(StandardCharsets.UTF_8));
        Activity newBing = newBingToColleague();

        AppFlow.tap(newBing.findViewById(R.id.iv_attachment));
        Fragment compose = ((FragmentActivity) newBing).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Tapping the attachment icon shows a choice popup as a child fragment tagged
        // TEXT_POP_DIALOG. Its first child view holds the three choice rows.
        Fragment choices = AppFlow.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("TEXT_POP_DIALOG"));
        // camera, image, file
        AppFlow.tap(((ViewGroup) ((ViewGroup) choices.getView()).getChildAt(0)).getChildAt(2));
        pickFirst(newBing);
        ((EditText) newBing.findViewById(R.id.et_input)).setText("看附件");
        // The send tap is repeated on each poll until the screen starts its next activity, because
        // one tap made while the attachment is still being handled may not send.
        AppFlow.waitFor(() -> {
            AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));
            return shadowOf(newBing).getNextStartedActivity();
        });

        // The attachment keeps the file's name, and media_id is present, so the file was uploaded
        // before the bing was sent.
        Map<String, Object> attachment = ((List<Map<String, Object>>) lastBingBody().get("attachments")).get(0);
        assertEquals("议程.txt", attachment.get("name"));
        assertNotNull(attachment.get("media_id"));
    }

    @Test
    public void aVoiceBingIsUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity newBing = newBingToColleague();
        // recordVoice returns the compose fragment, whose mAudioDuration field is read after
        // sending.
        Fragment compose = recordVoice(newBing);
        AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));

        // Reaching the next screen means the voice bing was sent. Its body must then carry the
        // uploaded media's id.
        assertNotNull(AppFlow.waitFor(() -> shadowOf(newBing).getNextStartedActivity()));
        Map<String, Object> body = lastBingBody();
        assertNotNull(body.get("media_id"));
        // recorded for 1.1 s or more (longer on a busy machine): the duration the recorder gave
        assertEquals(field(compose, "mAudioDuration"), ((Number) body.get("duration")).intValue());
        // The equality above only ties the sent duration to the recorder; this line also rules out
        // a zero duration.
        assertTrue(1 <= ((Number) body.get("duration")).intValue());
    }

    @Test
    public void mySentTextAndVoiceBingsShowAfterLoggingInAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity newBing = newBingToColleague();
        ((EditText) newBing.findViewById(R.id.et_input)).setText("文字必应");
        // Sending the text bing opens the bing list. The next line starts a second new bing from
        // that list.
        AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));
        Activity voiceBing = newBingToColleague(AppFlow.openNext(newBing));
        recordVoice(voiceBing);
        AppFlow.tap(voiceBing.findViewById(R.id.title_bar_common_right_text));
        Activity list = AppFlow.openNext(voiceBing);
        // Both bings must show before logout, so both are stored for the logged-in user before the
        // session ends.
        waitForRows(list, 2);

        // the app's logout opens the login screen; the user logs in again and opens the bings
        LoginHelper.logout(list);
        assertEquals(SzientLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        Activity again = openBingList(AppFlow.loginToMain(backend, phone));
        // After a fresh login, both bings come back: the text one by its content, and the voice
        // one by its type.
        assertTrue(waitForRows(again, 2).contains("文字必应"));
        assertTrue(rows(again).stream().anyMatch(room -> BingType.VOICE == room.mBingType));
    }

    /** Records a voice on the new bing screen (its voice mode picked); the compose fragment. */
    private static Fragment recordVoice(Activity newBing) throws Exception {
        // Switches the compose fragment to voice input, which shows the record button that the two
        // taps below start and stop.
        AppFlow.tap(newBing.findViewById(R.id.iv_audio_input_mode));
        Thread.sleep(1100);
        // The first tap starts recording.
        AppFlow.tap(newBing.findViewById(R.id.iv_record_status));
        // the microphone is a device: the recorder's file gets the bytes it would record
        Fragment compose = ((FragmentActivity) newBing).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The recorder is reached by reflection: first the fragment's mAudioRecord field, then its
        // mMediaRecorder. mAudioRecord stays null until recording has started, so the wait yields
        // null until then.
        MediaRecorder recorder = AppFlow.waitFor(() -> null == field(compose, "mAudioRecord") ? null : (MediaRecorder) field(field(compose, "mAudioRecord"), "mMediaRecorder"));
        // Robolectric's MediaRecorder writes no audio, so a few header bytes are written to its
        // output path to give the upload a file.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        // Keeps recording for at least 1.1 s, which the voice test relies on for its duration of
        // at least 1.
        Thread.sleep(1100);
        AppFlow.tap(newBing.findViewById(R.id.iv_record_status));
        return compose;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. A
            // missing field fails the test through the AssertionError below.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBingWithoutContentOrReceiversIsNotSent() throws Exception {
        Activity list = openBingList();
        AppFlow.tap(list.findViewById(R.id.tv_new_bing));
        Activity newBing = AppFlow.openNext(list);
        // Snapshots of the sent-message count and the toast count, so that the steps below can be
        // checked against them.
        int before = backend.bings.messagesOf(me).size();
        int toasts = ShadowToast.shownToastCount();

        // With no content and no receiver, tapping send shows no toast at all.
        AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((EditText) newBing.findViewById(R.id.et_input)).setText("没有接收人");
        AppFlow.tap(newBing.findViewById(R.id.title_bar_common_right_text));

        // With text but no receiver, the screen warns with the toast for an empty member list.
        assertEquals(newBing.getString(R.string.bing_member_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        AppFlow.waitFor(() -> null);
        // The server's messages for me are unchanged, so neither tap sent a bing.
        assertEquals(before, backend.bings.messagesOf(me).size());
    }

    @Test
    public void theDetailConfirmsTheBingAndMyReplyReachesTheSponsor() throws Exception {
        String bingId = backend.bings.postText(colleague, "请确认收到", me);
        Activity list = openBingList();
        waitForRows(list, 1);

        // With one bing in the list, row 0 is that bing, and tapping it opens its detail screen.
        Activity detail = openRow(list, 0);
        assertEquals(BingDetailActivity.class, detail.getClass());
        // Opening the detail makes the app confirm the bing. The server's confirmed list for the
        // bing is polled until it includes me.
        assertNotNull(AppFlow.waitFor(() -> backend.bings.confirmedBy(bingId).contains(me) ? Boolean.TRUE : null));

        ((EditText) detail.findViewById(R.id.et_chat_input)).setText("收到，马上到");
        // The reply is shown in the detail at once; the assertion after it checks the adapter data
        // before the server's copy is awaited.
        AppFlow.tap(detail.findViewById(R.id.tv_send));
        assertTrue(replyTexts(detail).contains("收到，马上到"));
        // lastOf yields null until the colleague has been handed a TEXT message. The reply's "to"
        // is the bing id, so the reply belongs to the bing and is not a direct chat.
        Map<String, Object> reply = AppFlow.waitFor(() -> lastOf(colleague, "TEXT"));
        assertEquals(bingId, reply.get("to"));
        assertEquals("收到，马上到", ((Map<String, Object>) reply.get("body")).get("content"));
    }

    @Test
    public void myReplyTakenBackLeavesTheBing() throws Exception {
        String bingId = backend.bings.postText(colleague, "请回复", me);
        Activity list = openBingList();
        waitForRows(list, 1);
        Activity detail = openRow(list, 0);
        ((EditText) detail.findViewById(R.id.et_chat_input)).setText("说错了");
        AppFlow.tap(detail.findViewById(R.id.tv_send));
        // delivery_id is the id the server gave the reply. It picks out this reply in the detail's
        // data and is what the undo event must carry.
        String replyId = (String) AppFlow.waitFor(() -> lastOf(colleague, "TEXT")).get("delivery_id");

        View row = AppFlow.waitFor(() -> {
            ChatPostMessage reply = ((BaseQuickAdapter<ChatPostMessage, ?>) replies(detail).getAdapter()).getData().stream().filter(m -> replyId.equals(m.deliveryId)).findFirst().orElse(null);
            // The reply can only be taken back once its status is Sended. The wait therefore
            // yields the row showing the text only after that status is reached.
            return null != reply && ChatStatus.Sended == reply.chatStatus ? AppFlow.rowShowing(replies(detail), "说错了") : null;
        });
        // A long press on the reply's text opens the confirmation dialog for taking it back, and
        // the positive button confirms it.
        row.findViewById(R.id.tv_content).performLongClick();
        AppFlow.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        Map<String, Object> undo = AppFlow.waitFor(() -> lastOf(colleague, "EVENT"));
        // Taking a reply back reaches the colleague as an EVENT message whose env_ids list holds
        // exactly the reply's id.
        assertEquals(List.of(replyId), ((Map<String, Object>) undo.get("body")).get("env_ids"));
        // The wait ends only when the reply's text is gone from the detail's data.
        assertNotNull(AppFlow.waitFor(() -> replyTexts(detail).contains("说错了") ? null : Boolean.TRUE));
    }

    @Test
    public void aMemberPickedAfterAtIsMentionedInMyReply() throws Exception {
        // A third member is added, so the bing has more than one possible person to mention.
        String other = backend.bings.addColleague(String.format("1370000%04d", sPhones++), "王五");
        backend.bings.postText(colleague, "谁来负责", me, other);
        Activity list = openBingList();
        waitForRows(list, 1);
        Activity detail = openRow(list, 0);
        // Lays the detail out, so its input and header are created before typing.
        replies(detail);

        ((EditText) detail.findViewById(R.id.et_chat_input)).setText("@");
        // Typing "@" alone makes the detail start the member picker.
        Intent pickIntent = AppFlow.waitFor(() -> shadowOf(detail).getNextStartedActivity());
        Activity picker = AppFlow.show(pickIntent);
        RecyclerView contacts = picker.findViewById(R.id.rv_contact_list);
        // The first contact row is picked. The test accepts either member, because it does not fix
        // which one comes first.
        AppFlow.tap(AppFlow.waitFor(() -> laidOut(contacts, 1920).getChildAt(0)));
        AppFlow.tap(picker.findViewById(R.id.tv_sure));
        shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppFlow.tap(detail.findViewById(R.id.tv_send));

        Map<String, Object> body = (Map<String, Object>) AppFlow.waitFor(() -> lastOf(colleague, "TEXT")).get("body");
        List<Map<String, Object>> mentioned = (List<Map<String, Object>>) body.get("at_contacts");
        assertEquals(1, mentioned.size());
        assertTrue(List.of(colleague, other).contains(mentioned.get(0).get("user_id")));
        // The picked member is sent both as an at_contacts entry and as an "@" at the start of the
        // text.
        assertTrue(((String) body.get("content")).startsWith("@"));
    }

    @Test
    public void anImageReplyIsUploadedAndSentToTheBing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String bingId = backend.bings.postText(colleague, "发张图", me);
        Activity list = openBingList();
        waitForRows(list, 1);
        Activity detail = openRow(list, 0);
        replies(detail);

        ((ViewGroup) detail.findViewById(R.id.chat_detail_chat_more_view)).getChildAt(0).performClick();
        // Tapping the first action of the detail's more-panel starts the image picker, whose
        // intent is caught and answered by hand below.
        Intent pickIntent = AppFlow.waitFor(() -> shadowOf(detail).getNextStartedActivity());
        // the gallery's answer: a picture of the device
        File picture = new File(detail.getCacheDir(), "现场.png");
        // Writes a real 40 by 30 PNG, so the upload has an image file to read.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem image = new ImageItem();
        image.filePath = picture.getAbsolutePath();
        // The answer is built by hand: a list of one ImageItem under the extra key the detail
        // reads, returned as RESULT_OK.
        shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("GET_IMAGE_LIST_FLAG", new ArrayList<>(List.of(image))));

        Map<String, Object> reply = AppFlow.waitFor(() -> lastOf(colleague, "IMAGE"));
        // The image reply is addressed to the bing, and media_id shows that the image was uploaded
        // before sending.
        assertEquals(bingId, reply.get("to"));
        assertNotNull(((Map<String, Object>) reply.get("body")).get("media_id"));
    }

    /** The last message of the body type that the user was handed, null if none. */
    private static Map<String, Object> lastOf(String userId, String bodyType) {
        Map<String, Object> last = null;
        // Messages are scanned in the order the server holds them, and each match replaces the
        // previous one, so the last match wins. Returning null for no match lets callers poll with
        // it.
        for (Map<String, Object> message : backend.bings.messagesOf(userId)) {
            if (bodyType.equals(message.get("body_type"))) {
                last = message;
            }
        }
        return last;
    }

    @Test
    public void myConfirmClearsTheBingFromTheNewOnes() throws Exception {
        String bingId = backend.bings.postText(colleague, "看到请确认", me);
        Activity list = openBingList();
        waitForRows(list, 1);
        // The one unconfirmed received bing counts as one unread.
        assertEquals(1, unreadCount());

        Activity detail = openRow(list, 0);
        // the confirm notice comes back over IM; a second visit confirms nothing more
        assertNotNull(AppFlow.waitFor(() -> BingManager.getInstance().queryBingRoomSync(detail, bingId).mNotConfirmList.isEmpty() ? Boolean.TRUE : null));
        assertEquals(0, unreadCount());
        AppFlow.tap(detail.findViewById(R.id.title_bar_common_back));
        // The list is shown again with the same intent the app builds, and the same row is
        // reopened to visit the detail a second time.
        Activity again = openRow(AppFlow.show(BingListActivity.getIntent(detail, false)), 0);
        AppFlow.waitFor(() -> null);
        // Two visits still leave a single NOTICE message at the colleague, so the confirm went out
        // once.
        assertEquals(1, count(backend.bings.messagesOf(colleague), "NOTICE"));
        AppFlow.tap(again.findViewById(R.id.title_bar_common_back));
        Activity newOnes = AppFlow.show(BingListActivity.getIntent(again, false));
        AppFlow.tap(newOnes.findViewById(R.id.tv_filter_new));
        // With the bing confirmed, the "new" filter shows no rows.
        assertEquals(List.of(), waitForRows(newOnes, 0));
    }

    private static int unreadCount() throws Exception {
        // A one-element array lets the callback lambda store the count. The wait yields null until
        // the callback has run.
        Integer[] count = {null};
        BingManager.getInstance().queryTotallyUnreadCount(unread -> count[0] = unread);
        return AppFlow.waitFor(() -> count[0]);
    }

    private static int count(List<Map<String, Object>> messages, String bodyType) {
        int count = 0;
        for (Map<String, Object> message : messages) {
            // Counts messages whose body_type matches; a message without a body_type never counts.
            count += bodyType.equals(message.get("body_type")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aStarredBingShowsUnderTheStarFilter() throws Exception {
        backend.bings.postText(colleague, "要加星的", me);
        backend.bings.postText(colleague, "不加星的", me);
        Activity list = openBingList();
        waitForRows(list, 2);

        // Rows show newest first, so index 1 is the first bing posted, which is the one to star.
        Activity detail = openRow(list, 1);
        replies(detail);
        AppFlow.tap(detail.findViewById(R.id.iv_star));
        AppFlow.waitFor(() -> null);
        // A fresh list screen is opened, so the star filter reads the starred state after the star
        // tap.
        Activity starred = AppFlow.show(BingListActivity.getIntent(detail, false));
        AppFlow.tap(starred.findViewById(R.id.tv_filter_star));
        assertEquals(List.of("要加星的"), waitForRows(starred, 1));
    }

    @Test
    public void theSponsorSeesWhoConfirmedAndWhoNotYet() throws Exception {
        String other = backend.bings.addColleague(String.format("1370000%04d", sPhones++), "王五");
        String bingId = backend.bings.postText(me, "周五前交材料", colleague, other);
        backend.bings.confirm(colleague, bingId);
        Activity list = openBingList();
        waitForRows(list, 1);

        Activity detail = openRow(list, 0);
        replies(detail);
        // The unread label opens a member screen that first lists who has not confirmed, which is
        // the other member.
        AppFlow.tap(detail.findViewById(R.id.tv_unread));
        Activity members = AppFlow.openNext(detail);
        assertEquals(List.of(other), waitForMembers(members, 1));
        // The title's right text switches the list to the members who have confirmed, which is the
        // colleague.
        AppFlow.tap(members.findViewById(R.id.title_bar_common_right_text));
        assertEquals(List.of(colleague), waitForMembers(members, 1));
    }

    private static List<String> waitForMembers(Activity members, int count) throws Exception {
        ListView listView = members.findViewById(R.id.group_read_un_read_list_view);
        // Waits on the adapter's item count, then reads each item's id in list order.
        AppFlow.waitFor(() -> count == listView.getAdapter().getCount() ? Boolean.TRUE : null);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Items are cast to ShowListItem, whose id is the member's user id.
            ids.add(((ShowListItem) listView.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void theReceiversLabelListsTheBingsMembers() throws Exception {
        String other = backend.bings.addColleague(String.format("1370000%04d", sPhones++), "王五");
        // The bing goes to me and one more member, so its receivers are those two users.
        backend.bings.postText(colleague, "三人必应", me, other);
        Activity list = openBingList();
        waitForRows(list, 1);

        Activity detail = openRow(list, 0);
        replies(detail);
        AppFlow.tap(detail.findViewById(R.id.rl_receiver));
        Activity receivers = AppFlow.openNext(detail);
        RecyclerView contacts = receivers.findViewById(R.id.rv_contact_list);
        // The receivers screen lists the bing's two receivers.
        assertNotNull(AppFlow.waitFor(() -> 2 == contacts.getAdapter().getItemCount() ? Boolean.TRUE : null));
    }

    @Test
    public void searchFindsABingByItsTextAndOpensIt() throws Exception {
        backend.bings.postText(colleague, "季度预算评审", me);
        backend.bings.postText(colleague, "团建地点", me);
        Activity list = openBingList();
        waitForRows(list, 2);

        BingSearchResultPagerAdapter results = search(list, "预算");
        // Only the bing containing the search key is in the bing results; the other one does not
        // match.
        List<ShowListItem> found = results.getResultMap(SearchContent.SEARCH_BING);
        assertEquals(1, found.size());
        assertEquals("季度预算评审", found.get(0).getTitle());
        // Page 2 holds the bing results. Tapping its first row starts the bing's detail screen,
        // which is checked by its started intent.
        tapResult(list, results, 2, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Taps a row of a result page (0 all, 1 senders, 2 bings), laid out as on a screen. */
    private static void tapResult(Activity list, BingSearchResultPagerAdapter results, int page, int row) {
        // instantiateItem builds the page's view into a new FrameLayout that is never shown. The
        // page's list is then laid out like a screen so that its rows exist to click.
        RecyclerView rows = laidOut(((View) results.instantiateItem(new FrameLayout(list), page)).findViewById(R.id.rv_item_pager_search_result), 1920);
        // performClick is used because the page's rows are not part of the list activity's views.
        rows.getChildAt(row).performClick();
    }

    /** Opens the list's search, types the key and waits for the results that it shows. */
    private static BingSearchResultPagerAdapter search(Activity list, String key) throws Exception {
        AppFlow.tap(list.findViewById(R.id.tv_bing_search));
        // The search fragment is added after the tap, so findSearch is polled until it returns the
        // fragment.
        AppFlow.waitFor(() -> null == findSearch(list) ? null : Boolean.TRUE);
        BingSearchFragment search = findSearch(list);
        ((EditText) search.getView().findViewById(R.id.et_search_content)).setText(key);
        ViewPager pager = search.getView().findViewById(R.id.vp_search_result);
        // The result area becomes visible once the search has results. The pager's adapter then
        // holds the pages for each result type.
        AppFlow.waitFor(() -> View.VISIBLE == search.getView().findViewById(R.id.rl_search_result).getVisibility() ? Boolean.TRUE : null);
        return (BingSearchResultPagerAdapter) pager.getAdapter();
    }

    private static BingSearchFragment findSearch(Activity list) {
        // The search fragment is a child of the list's content fragment, so it is looked up in
        // that fragment's child manager by tag.
        Fragment listFragment = ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (BingSearchFragment) listFragment.getChildFragmentManager().findFragmentByTag("BingSearchFragment");
    }

    @Test
    public void searchBySenderListsWhatTheySent() throws Exception {
        backend.bings.postText(colleague, "李四的第一条", me);
        backend.bings.postText(colleague, "李四的第二条", me);
        Activity list = openBingList();
        waitForRows(list, 2);
        // The colleague is stored as a known user, so a search by their name finds them as a
        // sender.
        knowColleague();

        BingSearchResultPagerAdapter results = search(list, "李四");
        List<ShowListItem> senders = results.getResultMap(SearchContent.SEARCH_CONTACT_WITH_BING);
        assertEquals(colleague, senders.get(0).getId());
        // Page 1 lists senders. Tapping the colleague opens a screen with the two bings they sent.
        tapResult(list, results, 1, 0);
        Activity sent = AppFlow.openNext(list);
        RecyclerView messages = sent.findViewById(R.id.rv_bing_message_list);
        assertNotNull(AppFlow.waitFor(() -> 2 == messages.getAdapter().getItemCount() ? Boolean.TRUE : null));
    }

    @Test
    public void aReplyToMyBingPopsOverTheScreenWithANotification() throws Exception {
        String bingId = backend.bings.postText(me, "我发起的", colleague);
        Activity list = openBingList();
        waitForRows(list, 1);
        // the main screen started the popup service; Android creates it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewBingNoticeFloatPopService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not create started services, so the popup service is built and created
        // from the started intent.
        Robolectric.buildService(NewBingNoticeFloatPopService.class, service).create();
        // Without permission to draw over other apps, the reply would not be expected to float
        // over the screen.
        ShadowSettings.setCanDrawOverlays(true);

        // The reply is pushed after the service exists, so the service can react to it.
        backend.bings.reply(colleague, bingId, "我有个问题");
        assertNotNull(AppFlow.waitFor(() -> NewBingNoticeFloatPopService.isPopFloating() ? Boolean.TRUE : null));
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The stored room records exactly one unread reply, the one just pushed.
        assertEquals(1, BingManager.getInstance().queryBingRoomSync(list, bingId).mUnReadReplayIdList.size());
    }

    @Test
    public void pushedBingsRepliesAndUndoChangeTheList() throws Exception {
        Activity list = openBingList();
        // The list is open before the bing is posted, so the row can only appear through a push to
        // the open list.
        String bingId = backend.bings.postText(colleague, "刚发的必应", me);
        assertEquals(List.of("刚发的必应"), waitForRows(list, 1));
        assertEquals(1, unreadCount());

        Activity detail = openRow(list, 0);
        // reply returns the reply's id, which undo needs to take it back.
        String replyId = backend.bings.reply(colleague, bingId, "补充一句");
        assertNotNull(AppFlow.waitFor(() -> replyTexts(detail).contains("补充一句") ? Boolean.TRUE : null));
        backend.bings.undo(colleague, bingId, replyId);
        // After the undo, the wait ends only when the reply's text has left the detail's data.
        assertNotNull(AppFlow.waitFor(() -> replyTexts(detail).contains("补充一句") ? null : Boolean.TRUE));
    }
}
