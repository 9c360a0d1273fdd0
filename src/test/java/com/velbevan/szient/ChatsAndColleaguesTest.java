package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.db.service.repository.UserRepository;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * The chats and colleagues of the main screen, the names of other users, and what is sent to the
 * user while away, through the app's screens against the backend stand-in; a colleague of the
 * stand-in's organisation is the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsAndColleaguesTest {

    /**
     * Phone of the logged-in user; tests turn it into a user id through backend.chats.userIdOf.
     */
    private static final String PHONE = "13800000000";

    /**
     * Shared by every test, so users added in one test stay for later ones; for that reason each
     * test registers its own phone number.
     */
    private static BackendStandIn backend;

    private static String otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // The id returned here is used both as a message sender and as the colleague expected in
        // the contacts tab.
        otherId = backend.chats.addUser("13900000002", "王五");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        // Runs after every test so that the next test's login does not meet a connection left open
        // by the previous one.
        ImSocketService.closeConnection();
    }

    /**
     * A TEXT message body is a map with the single key "content".
     */
    private static Map<String, Object> textBody(String text) {
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        return body;
    }

    /** Opens the contacts tab once the colleague is stored (the colleagues are fetched after login). */
    private static void openContacts(Activity main, String colleagueId) throws InterruptedException {
        // The contacts list is filled from the stored colleagues, so the tab is opened only once
        // waitFor finds this user in the repository.
        AppFlow.waitFor(() -> UserRepository.getInstance().queryUserByUserId(colleagueId));
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_CONTACT));
    }

    /** The row of the main screen's list that shows the text, or null. */
    private static View listRow(Activity main, String text) {
        // The same list view shows the chats or the contacts, depending on the tab, so this helper
        // serves both.
        return AppFlow.rowShowing(main.findViewById(R.id.lv_main_list), text);
    }

    @Test
    public void aChatStartedByANewMessageOpensFromTheChatsTab() throws Exception {
        // A new sender has no earlier session with the user, so its single message gives an unread
        // count of exactly 1.
        String senderId = backend.chats.addUser("13900000007", "周九");
        Activity main = AppFlow.loginToMain(backend, PHONE);
        backend.chats.send(senderId, backend.chats.userIdOf(PHONE), "user", "TEXT", textBody("Lunch at noon?"));
        View row = AppFlow.waitFor(() -> listRow(main, "Lunch at noon?"));
        assertNotNull(row);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_session_unread)).getText().toString());

        AppFlow.tap(row);
        Activity chat = AppFlow.openNext(main);
        assertEquals(ChatDetailActivity.class, chat.getClass());
        // For a one-to-one chat, the session id passed to the chat screen is the sender's user id.
        assertEquals(senderId, chat.getIntent().getStringExtra(ChatDetailActivity.DATA_SESSION_ID));
    }

    @Test
    public void aMessageSentBeforeTheFirstLoginShowsInTheChatsTab() throws Exception {
        // The user is created but has not logged in yet, so the message must be delivered at the
        // first login.
        backend.mainMe.addUser("13800000001", "钱一");
        backend.chats.send(otherId, backend.chats.userIdOf("13800000001"), "user", "TEXT", textBody("Welcome aboard"));
        Activity main = AppFlow.loginToMain(backend, "13800000001");
        assertNotNull(AppFlow.waitFor(() -> listRow(main, "Welcome aboard")));
    }

    @Test
    public void theOrganisationsColleaguesAreListedOnAFreshDevice() throws Exception {
        // Created through registration rather than as a colleague; its message makes the app store
        // the user without listing them as a colleague.
        backend.registration.addPhoneUser("13900000005", "钱七");
        backend.chats.send(backend.chats.userIdOf("13900000005"), backend.chats.userIdOf(PHONE), "user", "TEXT", textBody("A stranger writes"));
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // The name in the chats tab shows that the stranger is stored before the contacts tab is
        // checked.
        assertNotNull(AppFlow.waitFor(() -> listRow(main, "钱七")));
        openContacts(main, otherId);
        View row = AppFlow.waitFor(() -> listRow(main, "王五"));
        assertNotNull(row);
        // the stranger who wrote is stored, but is no colleague; nor is the user himself
        assertNull(listRow(main, "钱七"));
        assertNull(listRow(main, "张三"));

        AppFlow.tap(row);
        Activity profile = AppFlow.openNext(main);
        assertEquals(PersonalInfoActivity.class, profile.getClass());
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(profile.getWindow().getDecorView(), "王五")));
    }

    /** Leaving a colleague's profile before it has loaded leaves the app running. */
    @Test
    public void leavingAProfileWhileItLoadsKeepsTheAppRunning() throws Exception {
        String colleagueId = backend.chats.addUser("13900000006", "孙八");
        Activity main = AppFlow.loginToMain(backend, PHONE);
        openContacts(main, colleagueId);
        AppFlow.tap(AppFlow.waitFor(() -> listRow(main, "孙八")));
        // A one-element array lets the anonymous receiver set a flag that the waiting lambda
        // reads.
        boolean[] loaded = {false};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        }, new IntentFilter("refresh_chat_info"));
        Activity profile = AppFlow.openNext(main);
        // The profile is left at once, before its loading can finish; the test passes if the load
        // still broadcasts without the app failing.
        profile.onBackPressed();
        AppFlow.close(profile);
        assertNotNull(AppFlow.waitFor(() -> loaded[0]));
    }

    @Test
    public void aUserNotStoredIsFetchedAndShownByName() throws Exception {
        backend.registration.addPhoneUser("13900000003", "赵六");
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // Sent after login from a user who is not in the repository, so the name in the row must
        // come from a fetch.
        backend.chats.send(backend.chats.userIdOf("13900000003"), backend.chats.userIdOf(PHONE), "user", "TEXT", textBody("Not a colleague"));
        View row = AppFlow.waitFor(() -> listRow(main, "Not a colleague"));
        assertNotNull(row);
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_session_name)).getText().toString());
    }

    @Test
    public void aMessageSentWhileAwayArrivesAtTheNextStart() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Before you left"));
        assertNotNull(AppFlow.waitFor(() -> listRow(main, "Before you left")));
        // Closing the screen and then the connection stands for leaving the app, so the next
        // message cannot arrive over the open socket.
        AppFlow.close(main);
        ImSocketService.closeConnection();

        backend.chats.send(otherId, myId, "user", "TEXT", textBody("While you were away"));
        // With the login kept, starting the app leads straight to the main screen, which must then
        // fetch what was sent while away.
        Activity mainAgain = StartApp.launch();
        assertEquals(MainActivity.class, mainAgain.getClass());
        assertNotNull(AppFlow.waitFor(() -> listRow(mainAgain, "While you were away")));
    }

    @Test
    public void aMessageTheServerRefusesShowsNotSent() throws Exception {
        String myId = backend.chats.userIdOf(PHONE);
        // A discussion of the user and 王五; its id is the receiver of discussion messages.
        String discussionId = backend.chats.addDiscussion("Weekly team", myId, otherId);
        Activity main = AppFlow.loginToMain(backend, PHONE);
        backend.chats.send(otherId, discussionId, "discussion", "TEXT", textBody("Welcome to the team"));
        View row = AppFlow.waitFor(() -> listRow(main, "Welcome to the team"));
        AppFlow.tap(row);
        Activity chat = AppFlow.openNext(main);
        // The user is removed after the chat has opened, so the server refuses the next message
        // sent from it.
        backend.chats.removeMember(discussionId, myId);

        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Am I still in?");
        // The send button is tapped only once its width is above zero, that is, once it has been
        // laid out.
        AppFlow.tap(AppFlow.waitFor(() -> 0 < chat.findViewById(R.id.tv_send).getWidth() ? chat.findViewById(R.id.tv_send) : null));
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        assertNotNull(AppFlow.waitFor(() -> {
            View own = AppFlow.rowShowing(list, "Am I still in?");
            // The user's own row counts only when its send-failure icon is shown; until then
            // waitFor keeps trying.
            return null != own && own.findViewById(R.id.iv_send_fail).isShown() ? own : null;
        }));
    }
}
