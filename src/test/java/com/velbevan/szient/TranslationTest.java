/*
 * Drives the chat's translate action from the user's side against the backend and checks the text
 * that the translation dialog shows. One backend is started for the whole class and holds a second
 * user who sends every message. Each test logs the same phone's user in, waits until the
 * Translator singleton holds the expected engine, and then calls translateReceived. That helper
 * runs backend send, chat screen, long press on the bubble, the popup's translate item, and
 * finally the AlertDialog. The socket connection is closed after each test; the backend is stopped
 * once, after all of them.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.modules.init.InitManager;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.translate.Translator;
import com.selnotro.translate.microsoft.MicrosoftTranslate;
import com.selnotro.translate.youdao.YoudaoTranslate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * Translating a chat text message into the app's language, with the engine that the app's config
 * names (Microsoft in the default API environment, Youdao in the development one), against the
 * translation stand-in of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Phone of the user every test logs in; translateReceived also looks up that user's id from it
     * to address the message.
     */
    private static final String PHONE = "13800000000";

    /**
     * Shared by both tests: started in startBackend and stopped in stopBackend.
     */
    private static BackendStandIn backend;

    /**
     * Id the backend gave the second user, who sends each message that gets translated.
     */
    private static String otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        otherId = backend.chats.addUser("13900000002", "王五");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        // Runs after each test, so the socket opened by one test's login does not carry into the
        // next test.
        ImSocketService.closeConnection();
    }

    /** The other side sends the text; the user long-presses it in the chat and picks translate; the box that shows. */
    private static AlertDialog translateReceived(Activity main, String text) throws Exception {
        // The backend delivers the message from the second user to the logged-in user as a TEXT
        // body whose content is the text.
        backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", Map.of("content", text));
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, otherId));
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        // The row starts as the parent of the view that shows the text; findText runs twice, once
        // to test for it and once to take its parent.
        View row = AppFlow.waitFor(() -> null == AppFlow.findText(list, text) ? null : (View) AppFlow.findText(list, text).getParent());
        // Climbs ancestors until one holds the chat content frame, because the long-click handling
        // sits on that frame rather than on the text view.
        while (null == row.findViewById(R.id.fl_chat_content)) {
            row = (View) row.getParent();
        }
        // performLongClick returns true only when a listener consumed the press, so this asserts
        // that the bubble reacts to it.
        assertTrue(row.findViewById(R.id.fl_chat_content).performLongClick());
        // Idling the main looper lets the long-press popup show before it is read as the latest
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        AppFlow.tap(AppFlow.findText(popup.getWindow().getDecorView(), chat.getString(R.string.translate_item)));
        // The popup is itself a Dialog, so the wait only succeeds once an AlertDialog, the
        // translation box, has become the latest one.
        AlertDialog box = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull(box);
        return box;
    }

    @Test
    public void chatTextIsTranslatedIntoTheAppLanguageByTheConfiguredMicrosoftEngine() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        assertNotNull(AppFlow.waitFor(() -> Translator.getInstance().getTranslator() instanceof MicrosoftTranslate));
        assertEquals("tomorrow meeting", shadowOf(translateReceived(main, "明天会议")).getMessage().toString());
    }

    /**
     * The zh-rTW qualifier makes the app language traditional Chinese, which is why the expected
     * translation below is in that script.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void afterSwitchingToAnEnvironmentWithYoudaoTheNextStartTranslatesThroughYoudao() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        Activity setting = AppFlow.show(new Intent(main, ApiSettingActivity.class));
        // The title bar's right text opens the dialog that lists the API environments to pick
        // from.
        AppFlow.tap(setting.findViewById(R.id.title_bar_common_right_text));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppFlow.tap(AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3.0 开发环境"));
        AppFlow.close(setting);
        // Reruns the application init tasks instead of restarting the app, so the Translator picks
        // its engine from the newly chosen environment's config.
        InitManager.INSTANCE.runApplicationInitTasksDirectly(RuntimeEnvironment.getApplication());
        assertNotNull(AppFlow.waitFor(() -> Translator.getInstance().getTranslator() instanceof YoudaoTranslate));

        // the Youdao service checks the request's signature over the text as typed, spaces and colon included
        assertEquals("會議: 明天", shadowOf(translateReceived(main, "Meeting: tomorrow")).getMessage().toString());
    }
}
