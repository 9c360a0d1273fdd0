package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.google.gson.Gson;
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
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

    private static final String PHONE = "13800000000";

    private static BackendStandIn backend;

    private static String otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        otherId = backend.chats.addUser("13900000001", "李四");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        ImSocketService.closeConnection();
    }

    /** The row of the list that shows the text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (null != findText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> textBody(String text) {
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        return body;
    }

    @Test
    public void chatSendsAndReceivesText() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String myId = backend.chats.userIdOf(PHONE);
        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Earlier question"));

        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        assertNotNull(AppFlow.waitFor(() -> rowShowing(list, "Earlier question")));

        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Hello there");
        chat.findViewById(R.id.tv_send).performClick();
        assertNotNull(AppFlow.waitFor(() -> backend.chats.sentBy(myId).isEmpty() ? null : backend.chats.sentBy(myId)));
        Map<String, Object> sent = backend.chats.sentBy(myId).get(0);
        assertEquals(otherId, sent.get("to"));
        assertEquals("Hello there", ((Map<?, ?>) sent.get("body")).get("content"));
        View own = AppFlow.waitFor(() -> rowShowing(list, "Hello there"));
        assertEquals(RightTextChatItemView.class, own.getClass());

        backend.chats.send(otherId, myId, "user", "TEXT", textBody("Got it"));
        View received = AppFlow.waitFor(() -> rowShowing(list, "Got it"));
        assertNotNull(received);
        assertEquals(LeftTextChatItemView.class, received.getClass());
    }

    /** The received text's row, in the chat with the other user opened from the main screen. */
    private static View openChatWithReceived(Activity main, String text) throws Exception {
        backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", textBody(text));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        return AppFlow.waitFor(() -> rowShowing(list, text));
    }

    @Test
    public void contactProfileFromChatSendsMessageAndAddsFriend() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        View row = openChatWithReceived(main, "Who am I?");
        row.findViewById(R.id.iv_avatar).performClick();
        Activity profile = AppFlow.openNext((Activity) row.getContext());
        assertEquals(PersonalInfoActivity.class, profile.getClass());
        assertNotNull(AppFlow.waitFor(() -> findText(profile.getWindow().getDecorView(), "李四")));
        assertNotNull(AppFlow.waitFor(() -> findText(profile.getWindow().getDecorView(), "深圳示例科技有限公司")));

        profile.findViewById(R.id.tv_add_friend).performClick();
        Intent friendPage = shadowOf(profile).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), friendPage.getComponent().getClassName());

        profile.findViewById(R.id.tv_send_msg).performClick();
        Activity chat = AppFlow.openNext(profile);
        assertEquals(ChatDetailActivity.class, chat.getClass());
        assertEquals(otherId, chat.getIntent().getStringExtra(ChatDetailActivity.DATA_SESSION_ID));
    }

    @Test
    public void mergedMessagesOpenFromTheirRow() throws Exception {
        String myId = backend.chats.userIdOf(PHONE);
        List<Map<String, Object>> merged = new ArrayList<>();
        merged.add(backend.chats.send(otherId, myId, "user", "TEXT", textBody("First merged line")));
        merged.add(backend.chats.send(myId, otherId, "user", "TEXT", textBody("Second merged line")));
        Map<String, Object> body = new HashMap<>();
        body.put("file_id", backend.chats.storeMedia("merged.json", new Gson().toJson(merged).getBytes(StandardCharsets.UTF_8)));
        body.put("title", "Chat records of two");
        body.put("content", "First merged line");
        backend.chats.send(otherId, myId, "user", "MULTIPART", body);

        Activity main = AppFlow.loginToMain(backend, PHONE);
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getIntent(main, otherId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        View row = AppFlow.waitFor(() -> rowShowing(list, "Chat records of two"));
        assertEquals(LeftMultipartChatItemView.class, row.getClass());
        row.findViewById(R.id.fl_chat_content).performClick();
        Activity detail = AppFlow.openNext(chat);
        assertNotNull(AppFlow.waitFor(() -> findText(detail.getWindow().getDecorView(), "Second merged line")));
        assertNotNull(findText(detail.getWindow().getDecorView(), "First merged line"));
    }
}
