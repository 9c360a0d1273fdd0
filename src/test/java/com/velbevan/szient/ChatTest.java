package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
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
}
