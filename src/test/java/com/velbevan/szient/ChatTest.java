/*
 * Drives the chat screens end to end under Robolectric against a BackendStandIn started once for
 * the whole class, with one added user acting as the other party. Most tests log in through
 * AppFlow, push messages from that user with backend.chats.send, open ChatDetailActivity for the
 * other user's id and poll its RecyclerView until the expected row appears. Outgoing actions are
 * checked by reading what backend.chats.sentBy recorded past a count taken just before the action.
 * Other tests skip the screens, build messages through MessageCovertUtil and ask
 * MessageChatViewFactory for the row view. The backend and otherId are static and nothing resets
 * them between tests; only the socket connection is closed after each one.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.velbevan.db.service.repository.MessageRepository;
import com.selnotro.atwork.modules.chat.component.chat.*;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoFileMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedTextMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoFileMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedTextMessageChatItemView;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory;
import com.google.gson.Gson;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * The chat jobs, run through the app's own screens against the backend stand-in; a second user
 * of the stand-in is the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Phone number every test logs in with; backend.chats.userIdOf turns it into the logged-in
     * user's id, which the tests use as sender or receiver.
     */
    private static final String PHONE = "13800000000";

    /**
     * Shared by every test: created in startBackend before the first test and stopped in
     * stopBackend after the last.
     */
    private static BackendStandIn backend;

    /**
     * Id of the second user added in startBackend; each one-to-one chat is opened with this id,
     * and messages from the other side are sent from it.
     */
    private static String otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // The display name given here is the one later expected on the profile page, in the shared
        // card and in the undo text.
        otherId = backend.chats.addUser("13900000001", "李四");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        // Runs after every test, so a connection left open by one test's login is closed before
        // the next test starts.
        ImSocketService.closeConnection();
    }

    /**
     * A TEXT body holds just a "content" entry; the send checks read the same key back from the
     * records in sentBy.
     */
    private static Map<String, Object> textBody(String text) {
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        return body;
    }

    @Test
    public void chatSendsAndReceivesText() throws Exception {
        // Logs in first so userIdOf can resolve the phone, then the other user sends before the
        // chat is opened, so the history loaded on open must already contain that message.
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Earlier question"));

        // setup() takes the activity through create, start and resume, so the list is laid out and
        // loading before the lookups below.
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        assertNotNull(AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Earlier question")));

        // Records count before the tap; the new message is expected at exactly this index, e.g. 4
        // earlier records put it at index 4.
        int sentBefore = backend.chats.sentBy(myId).size();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Hello there");
        AppFlow.tap(chat.findViewById(R.id.tv_send));
        // waitFor's result is asserted non-null, so the lambda maps a false condition to null and
        // a true one to true.
        assertNotNull(AppFlow.waitFor(() -> backend.chats.sentBy(myId).size() > sentBefore ? true : null));
        Map<String, Object> sent = backend.chats.sentBy(myId).get(sentBefore);
        assertEquals(otherId, sent.get("to"));
        assertEquals("Hello there", ((Map<?, ?>) sent.get("body")).get("content"));
        View own = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Hello there"));
        // A message sent by the logged-in user must be drawn with the right-side text row.
        assertEquals(RightTextChatItemView.class, own.getClass());

        // Arrives while the chat is open, so it has to be added to the list live, and as a
        // left-side row.
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Got it"));
        View received = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Got it"));
        assertNotNull(received);
        assertEquals(LeftTextChatItemView.class, received.getClass());
    }

    /** The received text's row, in the chat with the other user opened from the main screen. */
    private static View openChatWithReceived(Activity main, String text) throws Exception {
        // Sends before the activity is built, so the text is in the history the chat loads.
        backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", textBody(text));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // Returns the row view itself; callers use its context, the chat activity, to find what a
        // tap on the row started.
        return AppFlow.waitFor(() -> AppFlow.rowShowing(list, text));
    }

    @Test
    public void contactProfileFromChatSendsMessageAndAddsFriend() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        View row = openChatWithReceived(main, "Who am I?");
        AppFlow.tap(row.findViewById(R.id.iv_avatar));
        // The row was inflated with the chat activity as its context, so casting it gives the
        // activity whose next started activity is the profile.
        Activity profile = AppFlow.openNext((Activity) row.getContext());
        assertEquals(PersonalInfoActivity.class, profile.getClass());
        // Polls because the profile fills in its fields after it opens; the other user's name must
        // appear somewhere in the window.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(profile.getWindow().getDecorView(), "李四")));
        // A second expected text of that user's profile, also polled for.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(profile.getWindow().getDecorView(), "深圳示例科技有限公司")));

        AppFlow.tap(profile.findViewById(R.id.tv_add_friend));
        // Only the intent is checked: adding a friend starts a WebViewActivity, which the test
        // never creates.
        Intent friendPage = shadowOf(profile).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), friendPage.getComponent().getClassName());

        // Send message from the profile must lead to a chat whose session id extra is the other
        // user's id.
        AppFlow.tap(profile.findViewById(R.id.tv_send_msg));
        Activity chat = AppFlow.openNext(profile);
        assertEquals(ChatDetailActivity.class, chat.getClass());
        assertEquals(otherId, chat.getIntent().getStringExtra(ChatDetailActivity.DATA_SESSION_ID));
    }

    @Test
    public void contactProfileFromChatSendsTheContactsCard() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        View row = openChatWithReceived(main, "Card please");
        AppFlow.tap(row.findViewById(R.id.iv_avatar));
        // Cast to FragmentActivity because the more menu lives in fragment managers that only a
        // FragmentActivity exposes.
        FragmentActivity profile = (FragmentActivity) AppFlow.openNext((Activity) row.getContext());
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(profile.getWindow().getDecorView(), "李四")));
        AppFlow.tap(profile.findViewById(R.id.title_bar_personal_more));
        // The first fragment of the profile hosts the menu; its child fragment manager is where
        // the dialog is looked up by the tag "show_more".
        Fragment info = profile.getSupportFragmentManager().getFragments().get(0);
        DialogFragment more = AppFlow.waitFor(() -> (DialogFragment) info.getChildFragmentManager().findFragmentByTag("show_more"));
        // Taps the menu entry by its visible label, which starts the receiver picker.
        AppFlow.tap(AppFlow.findText(more.requireView(), "Send my card"));

        Activity transfer = AppFlow.openNext(profile);
        // Count taken before picking the receiver, so the card's record is the one at this index.
        int sentBefore = backend.chats.sentBy(myId).size();
        // Picks the first listed receiver through the shadow, since the list has no touch input
        // here.
        shadowOf((ListView) transfer.findViewById(R.id.lv_receivers)).performItemClick(0);
        AppFlow.tap(transfer.findViewById(R.id.tv_send));
        // The lambda hands back the new record itself once it exists, or null to keep waiting.
        Map<String, Object> sent = AppFlow.waitFor(() -> backend.chats.sentBy(myId).size() > sentBefore ? backend.chats.sentBy(myId).get(sentBefore) : null);
        assertEquals("SHARE", sent.get("body_type"));
        Map<?, ?> body = (Map<?, ?>) sent.get("body");
        // A contact card goes out as a SHARE message whose share_type is BusinessCard and whose
        // share_message carries the profile user's name.
        assertEquals("BusinessCard", body.get("share_type"));
        assertEquals("李四", ((Map<?, ?>) body.get("share_message")).get("name"));
    }

    @Test
    public void mergedMessagesOpenFromTheirRow() throws Exception {
        // Sets up the whole history before logging in: three messages, then a MULTIPART message
        // pointing at a stored JSON array of them.
        String myId = backend.chats.userIdOf(PHONE);
        List<Map<String, Object>> merged = new ArrayList<>();
        // send returns the message map it stored; the three are collected in order, from both
        // directions and of two kinds.
        merged.add(backend.chats.send(otherId, myId, "user", "TEXT", textBody("First merged line")));
        merged.add(backend.chats.send(myId, otherId, "user", "TEXT", textBody("Second merged line")));
        merged.add(backend.chats.send(otherId, myId, "user", "VOICE", body("media_id", "m", "duration", 7)));
        Map<String, Object> body = new HashMap<>();
        // The merged list is serialised with Gson to UTF-8 JSON and stored as media; the returned
        // id becomes the message's file_id.
        body.put("file_id", backend.chats.storeMedia("merged.json", new Gson().toJson(merged).getBytes(StandardCharsets.UTF_8)));
        body.put("title", "Chat records of two");
        // content repeats the first merged line, while the row is later found by the title alone.
        body.put("content", "First merged line");
        backend.chats.send(otherId, myId, "user", "MULTIPART", body);

        Activity main = AppFlow.loginToMain(backend, PHONE);
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // The row is found by the title, not by the content text.
        View row = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Chat records of two"));
        assertEquals(LeftMultipartChatItemView.class, row.getClass());
        // Taps the content frame, the same target the other tests tap to open a row.
        AppFlow.tap(row.findViewById(R.id.fl_chat_content));
        Activity detail = AppFlow.openNext(chat);
        // Waits for the detail page to load the stored records; once one line is there the others
        // are checked without waiting.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(detail.getWindow().getDecorView(), "Second merged line")));
        assertNotNull(AppFlow.findText(detail.getWindow().getDecorView(), "First merged line"));
        // the voice shows its duration
        assertNotNull(AppFlow.findText(detail.getWindow().getDecorView(), "7\""));
    }

    /**
     * Opens the chat with the other user from the main screen; used where the test needs no
     * received row returned.
     */
    private static Activity openChat(Activity main) {
        return Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
    }

    @Test
    public void chatSelectsMessagesAndForwardsThem() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        // Two messages from the other user are the ones later selected and forwarded.
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Forward me"));
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Forward me too"));
        FragmentActivity chat = (FragmentActivity) openChat(main);
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        View first = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Forward me"));
        // A long click on a message's content opens the per-message menu.
        first.findViewById(R.id.fl_chat_content).performLongClick();
        // The chat screen's fragment sits in android.R.id.content; the long-click menu is a
        // DialogFragment in its child manager under the tag "chat_item_long_click".
        Fragment chatFragment = chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
        DialogFragment menu = AppFlow.waitFor(() -> (DialogFragment) chatFragment.getChildFragmentManager().findFragmentByTag("chat_item_long_click"));
        // Select puts the list into multi-select mode, after which taps on rows select them
        // instead of opening them.
        AppFlow.tap(AppFlow.findText(menu.requireView(), "Select"));
        for (String text : new String[]{"Forward me", "Forward me too"}) {
            // Each row is looked up again by its text and polled for, since selecting can rebind
            // the list.
            AppFlow.tap(AppFlow.waitFor(() -> AppFlow.rowShowing(list, text)).findViewById(R.id.fl_chat_content));
        }
        // Forwards the selection, which opens the receiver picker.
        AppFlow.tap(chat.findViewById(R.id.tv_select_forward));

        Activity transfer = AppFlow.openNext(chat);
        ListView receivers = transfer.findViewById(R.id.lv_receivers);
        // At least one receiver must be offered, since the first one is picked next.
        assertTrue(0 < receivers.getCount());
        int sentBefore = backend.chats.sentBy(myId).size();
        shadowOf(receivers).performItemClick(0);
        AppFlow.tap(transfer.findViewById(R.id.tv_send));
        // Waits until at least two new records exist, one per forwarded message.
        assertNotNull(AppFlow.waitFor(() -> sentBefore + 2 <= backend.chats.sentBy(myId).size() ? true : null));
        List<Object> forwarded = new ArrayList<>();
        // Takes the two records after the count, e.g. a count of 5 gives indices 5 and 6.
        for (Map<String, Object> sent : backend.chats.sentBy(myId).subList(sentBefore, sentBefore + 2)) {
            forwarded.add(((Map<?, ?>) sent.get("body")).get("content"));
        }
        // each goes out on its own, so they may reach the server in either order
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Forward me", "Forward me too")), new java.util.HashSet<>(forwarded));
    }

    @Test
    public void doubleTapOnTextShowsItWhole() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // The row's content view is tapped twice in a row below; that pair of taps must open the
        // full-text page.
        View row = openChatWithReceived(main, "Read me large");
        View content = row.findViewById(R.id.fl_chat_content);
        AppFlow.tap(content);
        AppFlow.tap(content);
        Activity detail = AppFlow.openNext((Activity) row.getContext());
        assertEquals(MsgContentDetailActivity.class, detail.getClass());
        // The detail page shows the whole text of the tapped message.
        assertEquals("Read me large", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Builds a one-to-one user message as the server would deliver it and converts it with
     * MessageCovertUtil; the cast throws ClassCastException if the converter yields anything else.
     */
    private static ChatPostMessage message(String from, String to, String bodyType, Map<String, Object> body) {
        Map<String, Object> json = new HashMap<>();
        // A fresh random delivery_id per call keeps each built message distinct, which the quote
        // and voice tests rely on to look the message up by id.
        json.put("delivery_id", java.util.UUID.randomUUID().toString());
        json.put("delivery_time", System.currentTimeMillis());
        json.put("from", from);
        json.put("to", to);
        json.put("from_type", "user");
        json.put("to_type", "user");
        json.put("body_type", bodyType);
        json.put("body", body);
        return (ChatPostMessage) MessageCovertUtil.covertJsonToMessage(new Gson().toJson(json));
    }

    /**
     * Turns key, value pairs into a body map, e.g. body("media_id", "m", "duration", 3) gives
     * media_id=m and duration=3. An odd count of arguments throws at keysAndValues[i + 1], and a
     * non-String key throws ClassCastException.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    /** Each kind of message gets its own row, the sent and the received apart. */
    @Test
    public void factoryBuildsTheRowOfEachMessageKindAndSide() throws Exception {
        // Logs in for a live context and for the user id that decides which side a message is on.
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        // The session handed to the factory is the chat with the other user.
        Session session = new Session();
        session.identifier = otherId;
        // Each case is body type, body, row class when the logged-in user sent it, row class when
        // received. Cases sharing a type differ only in one field: is_gif for IMAGE, share_type
        // for SHARE, the quoted body_type for QUOTED.
        Object[][] cases = {
                {"TEXT", body("content", "hi"), RightTextChatItemView.class, LeftTextChatItemView.class},
                {"IMAGE", body("media_id", "m"), RightImageChatItemView.class, LeftImageChatItemView.class},
                {"IMAGE", body("media_id", "m", "is_gif", true), RightGifChatItemView.class, LeftGifChatItemView.class},
                {"FILE", body("name", "a.pdf", "media_id", "m", "size", 1), RightFileChatDetailItemView.class, LeftFileChatDetailView.class},
                {"VOICE", body("media_id", "m", "duration", 3), RightVoiceChatItemView.class, LeftVoiceChatItemView.class},
                {"SHARE", body("share_type", "Loc", "share_message", body("name", "Park")), RightShareLocationView.class, LeftShareLocationView.class},
                {"SHARE", body("share_type", "BusinessCard", "share_message", body("name", "x")), RightBusinessCardShareChatItemView.class, LeftBusinessCardShareChatItemView.class},
                {"MULTIPART", body("file_id", "f", "title", "t"), RightMultipartChatItemView.class, LeftMultipartChatItemView.class},
                {"QUOTED", body("reply", "ok", "message", body("body_type", "TEXT", "body", body("content", "q"))), RightReferencedTextMessageChatItemView.class, LeftReferencedTextMessageChatItemView.class},
                {"QUOTED", body("reply", "ok", "message", body("body_type", "ANNO_FILE", "body", body("name", "a.doc"))), RightReferencedAnnoFileMessageChatItemView.class, LeftReferencedAnnoFileMessageChatItemView.class},
                {"RED_ENVELOP", body("envelop_type", "RANDOM"), RightRedEnvelopeChatItemView.class, LeftRedEnvelopeChatItemView.class},
        };
        for (Object[] each : cases) {
            // Every case is built twice, as sent and as received, so each left and right class is
            // checked.
            for (boolean mine : new boolean[]{true, false}) {
                // Same body both ways; only from and to swap, which alone must decide the side.
                ChatPostMessage message = mine ? message(myId, otherId, (String) each[0], (Map<String, Object>) each[1]) : message(otherId, myId, (String) each[0], (Map<String, Object>) each[1]);
                // Goes through the adapter's view type, so the check covers both the type chosen
                // for a message and the view made for that type.
                View row = MessageChatViewFactory.getMsgChatView(main, session, ChatDetailListAdapterV2.getMessageViewType(message));
                // The failure message names the type and body, as cases sharing a type differ only
                // in the body.
                assertEquals(each[0] + " " + each[1], mine ? each[2] : each[3], row.getClass());
            }
        }
    }

    /** An undone message shows who undid it, on one row for both sides; only its sender may edit it again. */
    @Test
    public void undoneMessageShowsWhoUndidIt() throws Exception {
        // Needs the login for the user id and for the string resources read below.
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        Session session = new Session();
        session.identifier = otherId;
        for (boolean mine : new boolean[]{true, false}) {
            ChatPostMessage message = mine ? message(myId, otherId, "TEXT", body("content", "oops")) : message(otherId, myId, "TEXT", body("content", "oops"));
            // Marking the message undone must override its TEXT type: both sides get the same undo
            // row.
            message.chatStatus = ChatStatus.UnDo;
            View row = MessageChatViewFactory.getMsgChatView(main, session, ChatDetailListAdapterV2.getMessageViewType(message));
            assertEquals(UndoMessageItemView.class, row.getClass());
            ((UndoMessageItemView) row).refreshItemView(message);
            // The re-edit control shows only on the sender's own undone message and is gone for
            // the receiver.
            assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_re_edit).getVisibility());
            // The undone text itself must not be shown.
            assertNull(AppFlow.findText(row, "oops"));
            // The expected line comes from resources: a fixed string for the user's own undo, and
            // a formatted one carrying the other user's name otherwise.
            String who = mine ? main.getString(R.string.undo_message_by_you) : main.getString(R.string.undo_message_by_other, "李四");
            // Polls, as the sender's name may fill in after the row is refreshed; the message
            // argument shows the expected line on failure.
            assertNotNull(who, AppFlow.waitFor(() -> AppFlow.findText(row, who)));
        }
    }

    /** A voice whose media the server does not have stops playing at once. */
    @Test
    public void voiceWithMissingMediaStopsPlaying() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        Session session = new Session();
        session.identifier = otherId;
        // The media id was never stored, so fetching this voice must fail.
        VoiceChatMessage voice = (VoiceChatMessage) message(otherId, myId, "VOICE", body("media_id", "no-such-media", "duration", 2));
        View row = MessageChatViewFactory.getMsgChatView(main, session, ChatDetailListAdapterV2.getMessageViewType(voice));
        ((LeftVoiceChatItemView) row).refreshItemView(voice);
        // The duration label is the seconds followed by a double quote, e.g. 2 gives 2".
        assertEquals("2\"", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        // Failure codes reported for this voice; a non-empty list means the fetch failed.
        List<Integer> failed = new ArrayList<>();
        // Registers a download listener matched to the message by getMsgId returning its delivery
        // id, so only this voice's failure is collected.
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            public String getMsgId() {
                return voice.deliveryId;
            }

            public void downloadSuccess() {
            }

            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                failed.add(code);
            }

            public void downloadProgress(double progress, double value) {
            }
        });
        ((LeftVoiceChatItemView) row).setChatItemClickListener((ChatItemClickListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ChatItemClickListener.class}, (proxy, method, args) -> null));
        // Tapping the content starts fetching and playing the voice; the click listener set just
        // before returns null for every call.
        row.findViewById(R.id.fl_chat_content).performClick();
        // the tap fetches the voice; the server has none, so it stops at once
        assertNotNull(AppFlow.waitFor(() -> failed.isEmpty() ? null : true));
        // After the failure neither the message nor the audio player may be left playing.
        assertFalse(voice.playing);
        assertFalse(AudioRecord.isAnyPlaying());
    }

    /** A quote read back from the chat's store keeps what it quotes. */
    @Test
    public void storedQuoteKeepsItsQuotedMessage() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        // A QUOTED message carrying a reply and a quoted TEXT message.
        ReferenceMessage quote = (ReferenceMessage) message(otherId, myId, "QUOTED", body("reply", "agreed", "message", body("body_type", "TEXT", "body", body("content", "lunch at noon"))));
        // Writes through the chat DAO, then reads back by session id and delivery id through the
        // repository, so the check spans both storage paths.
        ChatDaoService.getInstance().insertOrUpdateMessage(main, quote);
        ReferenceMessage stored = (ReferenceMessage) MessageRepository.getInstance().queryMessage(main, otherId, quote.deliveryId);
        assertEquals("agreed", stored.reply);
        // The quoted message must come back as a TextChatMessage with its text intact.
        assertEquals("lunch at noon", ((TextChatMessage) stored.referencingMessage).text);
    }

    /** A discussion's chat takes its name from the server, and its members' messages come in. */
    @Test
    public void discussionChatReceivesMembersMessages() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        // Creates a discussion on the backend with both users as members and returns its id.
        String discussionId = backend.chats.addDiscussion("Lunch group", myId, otherId);
        // Registers the discussion as a session, with its type and domain, before the chat for it
        // is opened.
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setChatType(SessionType.Discussion).setIdentifier(discussionId).setDomainId("szient"));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, discussionId)).setup().get();
        // The discussion's name from the backend must show in the chat window.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(chat.getWindow().getDecorView(), "Lunch group")));

        // Sent from the other user to the discussion id with the "discussion" target type, as a
        // member's message.
        backend.chats.send(otherId, discussionId, "discussion", "TEXT", textBody("Noodles?"));
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // Another member's message is a left-side row like any received text.
        assertEquals(LeftTextChatItemView.class, AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Noodles?")).getClass());
    }

    /** Rows open what they show: a location its place. */
    @Test
    public void rowsOpenWhatTheyShow() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        // A location share carrying both a place name and an address.
        backend.chats.send(otherId, myId, "user", "SHARE", body("share_type", "Loc", "share_message", body("name", "Central Park", "address", "5th Ave")));
        Activity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);

        // The location row shows the name and the address on two lines, joined by a newline.
        View location = AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Central Park\n5th Ave"));
        AppFlow.tap(location.findViewById(R.id.fl_chat_content));
        // Tapping the location opens the map screen.
        assertEquals(ShowLocationActivity.class, AppFlow.openNext(chat).getClass());
    }

    /**
     * Encodes a blank RGB image of the given size as PNG; only the sizes matter, as they tell the
     * two images apart.
     */
    private static byte[] png(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The image of the given size that a page of the viewer shows, or null. */
    private static ItemEnlargeImageView pageShowing(ViewGroup pager, int width, int height) {
        // Only the pages the pager currently holds as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page matches only when it has a bitmap and that bitmap has exactly the given width
            // and height.
            if (page instanceof ItemEnlargeImageView && null != ((ItemEnlargeImageView) page).mBitmapDisplayed.getBitmap()
                    && width == ((ItemEnlargeImageView) page).mBitmapDisplayed.getBitmap().getWidth()
                    && height == ((ItemEnlargeImageView) page).mBitmapDisplayed.getBitmap().getHeight()) {
                return (ItemEnlargeImageView) page;
            }
        }
        return null;
    }

    /** Tapping an image in the chat opens the viewer on it, which pages to the chat's image before it. */
    @Test
    public void imageViewerShowsTheTappedImageAndSwitchesToTheOthers() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // Grants storage permissions first, as the viewer's image handling may otherwise be
        // refused.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String myId = backend.chats.userIdOf(PHONE);
        // The wide 30 by 20 image is sent first and the tall 20 by 40 one second.
        backend.chats.send(otherId, myId, "user", "IMAGE", body("media_id", backend.chats.storeMedia("wide.png", png(30, 20))));
        backend.chats.send(otherId, myId, "user", "IMAGE", body("media_id", backend.chats.storeMedia("tall.png", png(20, 40))));
        Activity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // Waits until at least two left image rows are shown; found ends as the last such row in
        // child order, the later image.
        View last = AppFlow.waitFor(() -> {
            View found = null;
            int count = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof LeftImageChatItemView) {
                    found = list.getChildAt(i);
                    count++;
                }
            }
            return 2 <= count ? found : null;
        });
        // Opens the viewer from the last image row.
        AppFlow.tap(last.findViewById(R.id.fl_chat_content));

        Activity viewer = AppFlow.openNext(chat);
        assertEquals(ImageSwitchInChatActivity.class, viewer.getClass());
        ViewPager pager = viewer.findViewById(R.id.image_switcher_view_paper);
        int count = pager.getAdapter().getCount();
        // The viewer opens on its last page, the tapped image, and the counter reads that position
        // out of the total, e.g. 3/3.
        assertEquals(count - 1, pager.getCurrentItem());
        assertEquals(count + "/" + count, ((TextView) viewer.findViewById(R.id.counter)).getText().toString());
        // The tall image loads on the open page, while the wide one is not yet shown by any held
        // page.
        assertNotNull(AppFlow.waitFor(() -> pageShowing(pager, 20, 40)));
        assertNull(pageShowing(pager, 30, 20));

        // Moving back one page must update the counter, e.g. 2/3, and load the wide image sent
        // before.
        pager.setCurrentItem(count - 2);
        assertEquals((count - 1) + "/" + count, ((TextView) viewer.findViewById(R.id.counter)).getText().toString());
        assertNotNull(AppFlow.waitFor(() -> pageShowing(pager, 30, 20)));
    }
}
