/*
 * Tests pinned messages under Robolectric against one BackendStandIn per class. The second user
 * sends texts through backend.chats. Pins are made either through the chat's long-press menu or on
 * the server through backend.pinnedMessages, and PinMessageManager.INSTANCE is checked for the
 * local pinned state, keyed by chat id and delivery id. Each test logs in with the same phone and
 * adds a fresh second user with a random number, so chats and pins from one test do not appear in
 * another. The pins list is reached from the chat title bar. It is checked for its row views, its
 * more-menu jump and unpin, pull to refresh and the remote sync behind that pull.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity;
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter;
import com.selnotro.atwork.modules.pin.component.*;
import com.selnotro.atwork.modules.pin.manager.PinDataListener;
import com.selnotro.atwork.modules.pin.manager.PinMessageManager;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStandIn;

/**
 * Pinned messages: pin and unpin from the chat screen, the pins list, and the pins of the other side,
 * against the backend stand-in, whose second users are the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class PinsTest {

    /**
     * Login phone; backend.chats.userIdOf turns it into this user's id for sends and pins.
     */
    private static final String PHONE = "13800000000";

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; every test adds its own second user to the same backend.
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        // Closes the socket after each test so the next login opens a new connection.
        ImSocketService.closeConnection();
    }

    private static String otherUser() {
        // Appends 10000000 plus a random int below 89999999, so the suffix is always 8 digits,
        // from 10000000 to 99999998, giving an 11-digit number.
        return backend.chats.addUser("139" + (10000000 + (int) (Math.random() * 89999999)), "王五");
    }

    /** A text as the other side's client sends it, with its sender's name and avatar. */
    private static Map<String, Object> text(String text) {
        // Body of a TEXT message with the sender's display name and an empty avatar, as the
        // backend stores it.
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        body.put("my_name", "王五");
        body.put("my_avatar", "");
        return body;
    }

    /**
     * Returns the first attached row that contains the text anywhere in its tree, or null so
     * waitFor keeps polling.
     */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (null != find(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given text, or
     * null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of the bottom menu shown under the tag. */
    private static void tapMenu(FragmentManager fragmentManager, String tag, String item) throws InterruptedException {
        // Waits for the dialog fragment under the tag, then taps the first view in its window
        // whose text contains the item.
        DialogFragment menu = AppFlow.waitFor(() -> (DialogFragment) fragmentManager.findFragmentByTag(tag));
        assertNotNull(menu);
        AppFlow.tap(find(menu.getDialog().getWindow().getDecorView(), item));
    }

    private static FragmentManager chatFragments(Activity chat) {
        // The chat's menus are shown from the child fragment manager of the fragment in the
        // content view, not from the activity's own manager.
        return ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager();
    }

    private static Activity openPins(Activity chat) throws Exception {
        // Taps the pins icon in the chat title bar and returns the activity that tap starts.
        AppFlow.tap(chat.findViewById(R.id.title_bar_chat_detail_pins));
        return AppFlow.openNext(chat);
    }

    @Test
    public void pinFromChatShowsInPinsListJumpsBackAndUnpins() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String otherId = otherUser();
        Map<String, Object> message = backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", text("Pin me"));
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, otherId));
        View row = AppFlow.waitFor(() -> rowShowing(chat.findViewById(R.id.chat_detail_list_view), "Pin me"));
        assertNotNull(row);

        // A long click on the message's content frame opens the menu tagged chat_item_long_click.
        row.findViewById(R.id.fl_chat_content).performLongClick();
        tapMenu(chatFragments(chat), "chat_item_long_click", chat.getString(R.string.pin_item));
        // Pinning is checked in PinMessageManager by chat id and the message's delivery id.
        assertNotNull(AppFlow.waitFor(() -> PinMessageManager.INSTANCE.isMessagePinned(otherId, (String) message.get("delivery_id"))));

        Activity pins = openPins(chat);
        RecyclerView list = pins.findViewById(R.id.rv_pin_message_list);
        View pinRow = AppFlow.waitFor(() -> rowShowing(list, "Pin me"));
        assertNotNull(pinRow);
        // The row's content frame holds the view for the pinned type; a text pin gets
        // PinTextChatView.
        assertEquals(PinTextChatView.class, ((FrameLayout) pinRow.findViewById(R.id.fl_content)).getChildAt(0).getClass());

        AppFlow.tap(pinRow.findViewById(R.id.iv_more));
        // The row's more menu is shown under the tag meetingActionDialog; jumping starts the chat
        // with the session id and the delivery id to scroll to.
        tapMenu(((FragmentActivity) pins).getSupportFragmentManager(), "meetingActionDialog", pins.getString(R.string.pin_jump_to_chat));
        Intent jump = shadowOf(pins).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(otherId, jump.getStringExtra(ChatDetailActivity.DATA_SESSION_ID));
        assertEquals(message.get("delivery_id"), jump.getStringExtra(ChatDetailActivity.DATA_JUMP_DELIVERY_ID));

        AppFlow.tap(pinRow.findViewById(R.id.iv_more));
        tapMenu(((FragmentActivity) pins).getSupportFragmentManager(), "meetingActionDialog", pins.getString(R.string.un_pin));
        // Unpinning asks for confirmation; the positive button of the latest alert dialog confirms
        // it.
        AppFlow.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits until the row leaves the list; the manager must then report the message as
        // unpinned.
        assertNotNull(AppFlow.waitFor(() -> null == rowShowing(list, "Pin me")));
        assertFalse(PinMessageManager.INSTANCE.isMessagePinned(otherId, (String) message.get("delivery_id")));
    }

    @Test
    public void pinOfTheOtherSideArrivesAsNotice() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String otherId = otherUser();
        Map<String, Object> message = backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", text("Their pin"));
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, otherId));
        assertNotNull(AppFlow.waitFor(() -> rowShowing(chat.findViewById(R.id.chat_detail_list_view), "Their pin")));

        // Pinned on the server by the other user; the app has to learn of it without any action in
        // the chat.
        backend.pinnedMessages.pin(otherId, backend.chats.userIdOf(PHONE), "USER", message);
        assertNotNull(AppFlow.waitFor(() -> PinMessageManager.INSTANCE.isMessagePinned(otherId, (String) message.get("delivery_id"))));

        Activity pins = openPins(chat);
        View pinRow = AppFlow.waitFor(() -> rowShowing(pins.findViewById(R.id.rv_pin_message_list), "Their pin"));
        assertNotNull(pinRow);
        // The row's time line names the user who pinned the message.
        assertNotNull(find(pinRow.findViewById(R.id.tv_pin_time), "王五"));
    }

    /** Pulls the view's content down from its top and lets go, as a finger does. */
    private static void pull(View view) {
        // Down at y 10, then moves at y 50, 150 and so on to 650, each timed y ms after the down
        // event, then up at 650 after 700 ms.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 650; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void pullOnThePinsListSyncsPinsMadeMeanwhile() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String otherId = otherUser();
        Map<String, Object> message = backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", text("Pinned meanwhile"));
        // Pinned before the pins list opens, yet the list first shows its empty label, so only the
        // pull brings the pin in.
        backend.pinnedMessages.pin(otherId, backend.chats.userIdOf(PHONE), "USER", message);
        Activity pins = openPins(AppFlow.show(ChatDetailActivity.getIntent(main, otherId)));
        assertNotNull(AppFlow.waitFor(() -> View.VISIBLE == pins.findViewById(R.id.tv_no_pin_messages).getVisibility()));

        pull(pins.findViewById(R.id.swipeLayout));
        assertNotNull(AppFlow.waitFor(() -> rowShowing(pins.findViewById(R.id.rv_pin_message_list), "Pinned meanwhile")));
        // Once the row shows, the empty label is hidden again.
        assertEquals(View.GONE, pins.findViewById(R.id.tv_no_pin_messages).getVisibility());
    }

    /** A pin record of a message of the type, with the body its server record carries. */
    private static PinMessageData pinOf(String bodyType, String bodyJson) {
        PinMessageData data = new PinMessageData();
        // Random pin and message ids keep every record distinct within one adapter.
        data.pinId = UUID.randomUUID().toString();
        data.msgId = UUID.randomUUID().toString();
        data.bodyType = bodyType;
        data.body = bodyJson;
        // Builds the message that the row renders from the raw body, with time 1000, the same way
        // a server record is converted.
        data.dataMessage = MessageCovertUtil.covertPureBodyToMessage(data.msgId, 1000, bodyType, bodyJson);
        return data;
    }

    private static String quote(String bodyType, String bodyJson) {
        // Wraps a body as a reply to message q1 from u1; the result can itself be quoted, which
        // gives nested quotes.
        return "{\"reply\":\"ok\",\"message\":{\"delivery_id\":\"q1\",\"from\":\"u1\",\"body_type\":\"" + bodyType + "\",\"body\":" + bodyJson + "}}";
    }

    private static String share(String shareType, String shareMessage) {
        // Wraps a share payload with its share type, which selects among the SHARE row views.
        return "{\"share_type\":\"" + shareType + "\",\"share_message\":" + shareMessage + "}";
    }

    @Test
    public void eachPinnedTypeGetsItsRow() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        Session session = new Session();
        session.identifier = otherUser();
        session.type = SessionType.User;
        Activity pins = AppFlow.show(PinMessagesActivity.getIntent(main, session));

        String image = "{\"media_id\":\"m1\"}";
        String file = "{\"name\":\"a.pdf\",\"size\":10,\"media_id\":\"m2\"}";
        String voice = "{\"media_id\":\"m3\",\"duration\":3}";
        String video = "{\"media_id\":\"m4\",\"thumbnail_media_id\":\"m5\"}";
        String link = share("Link", "{\"title\":\"t\",\"url\":\"http://127.0.0.1/\"}");
        String card = share("BusinessCard", "{\"user_id\":\"u2\",\"user_avatar\":\"\",\"name\":\"n\"}");
        String loc = share("Loc", "{\"name\":\"n\",\"address\":\"a\",\"latitude\":1.0,\"longitude\":2.0}");
        String schedule = share("ScheduleInvite", "{\"summary\":\"s\"}");
        String multipart = "{\"title\":\"t\",\"content\":\"c\"}";
        String sticker = "{\"theme_name\":\"t\",\"sticker_name\":\"s.gif\"}";
        String annoFile = "{\"name\":\"a.pdf\",\"size\":10,\"media_id\":\"m6\",\"comment\":\"c\"}";
        String annoImage = "{\"comment\":\"c\",\"contents\":[{\"media_id\":\"m7\"}]}";
        // Each case gives the body type, the body and the expected view in the row's content
        // frame. A quote of a quote renders as referenced text, and a quoted schedule invite uses
        // the plain schedule view.
        Object[][] cases = {
                {"TEXT", "{\"content\":\"t\"}", PinTextChatView.class},
                {"IMAGE", image, PinImageChatView.class},
                {"VOICE", voice, PinVoiceChatView.class},
                {"FILE", file, PinFileChatView.class},
                {"VIDEO", video, PinMicroVideoChatView.class},
                {"SHARE", link, PinLinkShareChatView.class},
                {"SHARE", card, PinBusinessCardShareChatView.class},
                {"SHARE", share("OrgInviteBody", "{\"org_name\":\"o\"}"), PinOrgInviteChatView.class},
                {"SHARE", loc, PinShareLocationChatView.class},
                {"SHARE", schedule, PinScheduleShareChatView.class},
                {"MULTIPART", multipart, PinMultipartChatView.class},
                {"STICKER", sticker, PinStickerChatView.class},
                {"ANNO_FILE", annoFile, PinAnnoFileChatView.class},
                {"ANNO_IMAGE", annoImage, PinAnnoImageChatView.class},
                {"QUOTED", quote("TEXT", "{\"content\":\"t\"}"), PinReferencedTextChatView.class},
                {"QUOTED", quote("QUOTED", quote("TEXT", "{\"content\":\"t\"}")), PinReferencedTextChatView.class},
                {"QUOTED", quote("IMAGE", image), PinReferencedImageChatView.class},
                {"QUOTED", quote("IMAGE", "{\"media_id\":\"m1\",\"is_gif\":true}"), PinReferencedGifChatView.class},
                {"QUOTED", quote("ANNO_IMAGE", annoImage), PinReferencedAnnoImageChatView.class},
                {"QUOTED", quote("STICKER", sticker), PinReferencedStickerChatView.class},
                {"QUOTED", quote("VOICE", voice), PinReferencedVoiceChatView.class},
                {"QUOTED", quote("ANNO_FILE", annoFile), PinReferencedAnnoFileChatView.class},
                {"QUOTED", quote("FILE", file), PinReferencedFileChatView.class},
                {"QUOTED", quote("SHARE", card), PinReferencedShareBusinessCardChatView.class},
                {"QUOTED", quote("SHARE", link), PinReferencedShareLinkChatView.class},
                {"QUOTED", quote("SHARE", loc), PinReferencedShareLocChatView.class},
                {"QUOTED", quote("SHARE", schedule), PinScheduleShareChatView.class},
                {"QUOTED", quote("VIDEO", video), PinReferencedMicroVideoChatView.class},
                {"QUOTED", quote("MULTIPART", multipart), PinReferencedMultipartChatView.class},
        };
        ArrayList<PinMessageData> items = new ArrayList<>();
        for (Object[] each : cases) {
            items.add(pinOf((String) each[0], (String) each[1]));
        }
        // Builds the adapter directly over all cases and binds each position by hand, independent
        // of the list's own adapter.
        PinMessageAdapter adapter = new PinMessageAdapter(items, pins, session);
        RecyclerView parent = pins.findViewById(R.id.rv_pin_message_list);
        for (int i = 0; i < cases.length; i++) {
            // Every holder is created with view type 0, so the content view checked comes from
            // binding position i.
            PinMessageAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            // The failure message names the case that gave the wrong view class.
            assertEquals(Arrays.toString(cases[i]), cases[i][2], ((FrameLayout) holder.itemView.findViewById(R.id.fl_content)).getChildAt(0).getClass());
        }
    }

    /** Syncs the chat's pins from the server as a pull on the pins list does; what the network brought. */
    private static List<PinMessageData> sync(Activity activity, String chatId) throws InterruptedException {
        // The listener may be called more than once; only the result that came from the network is
        // kept.
        AtomicReference<List<PinMessageData>> fromNet = new AtomicReference<>();
        PinMessageManager.INSTANCE.queryPinsByRemote(activity, "USER", chatId, 0, new PinDataListener<ArrayList<PinMessageData>>() {
            @Override
            public void onResult(ArrayList<PinMessageData> result, boolean isFromNet) {
                if (isFromNet) {
                    fromNet.set(result);
                }
            }
        });
        // Blocks until the network result arrives and returns it.
        return AppFlow.waitFor(fromNet::get);
    }

    @Test
    public void syncPagesThePinsSinceTheLastSyncAndDropsUnpins() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        String otherId = otherUser();
        List<Map<String, Object>> pinned = new ArrayList<>();
        // Pins 100 messages from the second user in this chat.
        for (int i = 0; i < 100; i++) {
            pinned.add(backend.pinnedMessages.pin(otherId, myId, "USER", backend.chats.send(otherId, myId, "user", "TEXT", text("m" + i))));
        }
        // The first sync returns all 100, and the oldest of them is then pinned locally.
        assertEquals(100, sync(main, otherId).size());
        assertTrue(PinMessageManager.INSTANCE.isMessagePinned(otherId, (String) pinned.get(0).get("delivery_id")));

        // Lets a few milliseconds pass so the next pin comes after the previous sync.
        Thread.sleep(5);
        Map<String, Object> later = backend.pinnedMessages.pin(otherId, myId, "USER", backend.chats.send(otherId, myId, "user", "TEXT", text("later")));
        List<PinMessageData> since = sync(main, otherId);
        // A second sync returns only the single pin made since, identified by its pin id.
        assertEquals(1, since.size());
        assertEquals(later.get("id"), since.get(0).pinId);

        Thread.sleep(5);
        // Unpins on the server after another short pause.
        backend.pinnedMessages.unpin(otherId, (String) later.get("id"), myId, "USER");
        // The sync after the unpin brings no pins, and the message is no longer pinned locally.
        assertEquals(0, sync(main, otherId).size());
        assertFalse(PinMessageManager.INSTANCE.isMessagePinned(otherId, (String) later.get("delivery_id")));
    }
}
