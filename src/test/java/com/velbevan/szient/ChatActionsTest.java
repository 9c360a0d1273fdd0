/*
 * Drives chat features under Robolectric against one backend started for the whole class, so the
 * other user made in class setup exists in every test, while myId is read again at each login.
 * Each test logs in, opens a chat or the main screen's menu, and works pickers and menus by taps
 * or by handing back the result a picker would return. It then checks what the backend recorded as
 * sent by this user, what the next started activity carries, or what the local stores and content
 * resolver hold. Permissions are granted before each test; after each, the socket is closed and
 * the activities recorded in opened are closed.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * What the chat screen offers beyond text: its more panel, the long press's favorite, the taps on
 * quoted messages and schedule invites, kinds fetched when the chat opens, the sender's profile's
 * save to phone, and the meeting invite's picker; a second user of the stand-in is the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    /**
     * The number this class's test user logs in with.
     */
    private static final String PHONE = "13800000000";

    /**
     * The other user's number, later expected in the contact rows written to the phone.
     */
    private static final String OTHER_PHONE = "13900000001";

    /**
     * Shared by all tests, so messages recorded in earlier tests stay in sentBy; sentToOther
     * therefore takes the latest match.
     */
    private static BackendStandIn backend;

    /**
     * Created once in class setup and reused by every test.
     */
    private static String otherId;

    /**
     * Set by login, because the shared backend is started before any test logs in.
     */
    private String myId;

    /**
     * Activities closed after each test; pickers and meeting screens shown through AppFlow
     * directly are not added here.
     */
    private final List<Activity> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        otherId = backend.chats.addUser(OTHER_PHONE, "李四");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void grant() {
        // Storage, camera, audio and contacts permissions are granted to the application before
        // every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void close() {
        ImSocketService.closeConnection();
        opened.forEach(AppFlow::close);
    }

    private Activity login() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        opened.add(main);
        // The id is looked up by PHONE after login and stays the same across tests, since the
        // backend is shared.
        myId = backend.chats.userIdOf(PHONE);
        return main;
    }

    private Activity openChat(Activity main, String identifier) throws Exception {
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, identifier));
        opened.add(chat);
        return chat;
    }

    private static RecyclerView rows(Activity chat) {
        return chat.findViewById(R.id.chat_detail_list_view);
    }

    /**
     * Treats the arguments as alternating keys and values, so body("content", "x") gives
     * {content=x}. An odd count fails on the last key, and a non-String key fails the cast.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    /** The last message of the kind that I sent to the other user, once there is one. */
    private Map<String, Object> sentToOther(String bodyType) throws Exception {
        return AppFlow.waitFor(() -> {
            Map<String, Object> last = null;
            for (Map<String, Object> sent : backend.chats.sentBy(myId)) {
                if (bodyType.equals(sent.get("body_type")) && otherId.equals(sent.get("to"))) {
                    last = sent;
                }
            }
            return last;
        });
    }

    /** The other user is among my local contacts, as once their profile was seen. */
    private static void knowOther() {
        User other = new User();
        other.mUserId = otherId;
        other.mDomainId = "szient";
        other.mName = "李四";
        UserRepository.getInstance().insertUser(other);
    }

    /** Opens the chat's more panel and taps its entry. */
    private static void more(Activity chat, int label) throws Exception {
        View panel = chat.findViewById(R.id.chat_detail_chat_more_view);
        if (!panel.isShown()) {
            AppFlow.tap(chat.findViewById(R.id.iv_more));
        }
        AppFlow.tap(AppFlow.waitFor(() -> {
            View entry = AppFlow.findText(panel, chat.getString(label));
            return null != entry && entry.getWidth() > 0 ? entry : null;
        }));
    }

    /** The picker that the chat started for a result, and the answer it gives back. */
    private static Intent pickerOf(Activity chat, Class<?> picker) throws Exception {
        Intent started = AppFlow.waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void theMorePanelSendsAPhotoAFileAndACardAndOpensANewBing() throws Exception {
        Activity main = login();
        knowOther();
        Activity chat = openChat(main, otherId);

        more(chat, R.string.label_image_chat_pop);
        // The gallery is not driven; its answer is faked with a list holding one ImageItem under
        // the key the chat reads.
        Intent gallery = pickerOf(chat, com.selnotro.atwork.modules.image.activity.MediaSelectActivity.class);
        File picture = new File(chat.getCacheDir(), "whiteboard.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 PNG into the cache so the chat has a file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem image = new ImageItem();
        image.filePath = picture.getAbsolutePath();
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("GET_IMAGE_LIST_FLAG", new ArrayList<>(List.of(image))));
        // A media_id in the sent body shows the image was uploaded before being sent.
        assertNotNull(((Map<?, ?>) sentToOther("IMAGE").get("body")).get("media_id"));

        more(chat, R.string.label_file_chat_pop);
        Intent files = pickerOf(chat, com.selnotro.atwork.modules.file.activity.FileSelectActivity.class);
        File agenda = new File(chat.getCacheDir(), "agenda.txt");
        Files.write(agenda.toPath(), "nine o'clock".getBytes());
        FileData fileData = new FileData();
        fileData.title = agenda.getName();
        fileData.filePath = agenda.getAbsolutePath();
        // The size is taken from the file just written, which holds the 12 bytes of its text.
        fileData.size = agenda.length();
        shadowOf(chat).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(List.of(fileData))));
        Map<?, ?> file = (Map<?, ?>) sentToOther("FILE").get("body");
        assertEquals("agenda.txt", file.get("name"));
        assertNotNull(file.get("media_id"));

        more(chat, R.string.label_card_chat_pop);
        Intent pick = pickerOf(chat, UserSelectActivity.class);
        // Unlike the gallery and file pickers, the card picker is really shown, so its own result
        // intent can be handed back below.
        Activity picker = AppFlow.show(pick);
        ListView candidates = picker.findViewById(R.id.lv_pick);
        for (int i = 0; i < candidates.getCount(); i++) {
            if ("李四".equals(candidates.getItemAtPosition(i))) {
                shadowOf(candidates).performItemClick(i);
            }
        }
        AppFlow.tap(picker.findViewById(R.id.btn_pick_done));
        // The picker's result intent is passed to the chat as if the picker had finished.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Map<?, ?> card = (Map<?, ?>) sentToOther("SHARE").get("body");
        assertEquals("BusinessCard", card.get("share_type"));
        assertEquals("李四", ((Map<?, ?>) card.get("share_message")).get("name"));

        more(chat, R.string.label_bing_chat_pop);
        Intent newBing = pickerOf(chat, NewBingActivity.class);
        // The new-bing screen is started with the open chat's member as its first preselected
        // member.
        ArrayList<User> members = newBing.getParcelableArrayListExtra(NewBingActivity.DATA_BING_SELECT_MEMBERS);
        assertEquals(otherId, members.get(0).mUserId);
    }

    @Test
    public void theLongPressFavoritesAMessage() throws Exception {
        Activity main = login();
        backend.chats.send(otherId, myId, "user", "TEXT", body("content", "Keep this recipe"));
        FragmentActivity chat = (FragmentActivity) openChat(main, otherId);
        View row = AppFlow.waitFor(() -> AppFlow.rowShowing(rows(chat), "Keep this recipe"));
        row.findViewById(R.id.fl_chat_content).performLongClick();
        // The chat's fragment sits in the content frame, and the long-press menu is a child dialog
        // of that fragment tagged chat_item_long_click.
        Fragment chatFragment = chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
        DialogFragment menu = AppFlow.waitFor(() -> (DialogFragment) chatFragment.getChildFragmentManager().findFragmentByTag("chat_item_long_click"));
        AppFlow.tap(AppFlow.findText(menu.requireView(), chat.getString(R.string.favorite_item)));

        FavoriteActivity favorites = (FavoriteActivity) AppFlow.show(FavoriteActivity.Companion.getIntent(main));
        opened.add(favorites);
        RecyclerView list = favorites.findViewById(com.velbevan.szient.R.id.rv_favorites);
        // Each favorite is bound by hand into a freshly created holder, so its text can be
        // searched without layout. The check returns true on a match and null otherwise, to keep
        // waiting.
        assertNotNull(AppFlow.waitFor(() -> {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; null != adapter && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (null != AppFlow.findText(holder.itemView, "Keep this recipe")) {
                    return true;
                }
            }
            return null;
        }));
    }

    @Test
    public void aQuotedMessageAndAScheduleInviteOpenFromTheirRows() throws Exception {
        Activity main = login();
        // The quoted message is given as sent by this user a second earlier, with its own delivery
        // id and a TEXT body.
        Map<String, Object> quoted = body("delivery_id", "quoted-1", "delivery_time", System.currentTimeMillis() - 1000, "from", myId,
                "from_domain", "szient", "body_type", "TEXT", "body", body("content", "Lunch at noon?"));
        backend.chats.send(otherId, myId, "user", "QUOTED", body("reply", "Yes, see you there", "message", quoted));
        Activity chat = openChat(main, otherId);
        View row = AppFlow.waitFor(() -> AppFlow.rowShowing(rows(chat), "Yes, see you there"));
        AppFlow.tap(row.findViewById(R.id.fl_chat_content));
        Intent shown = AppFlow.waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(MsgContentDetailActivity.class.getName(), shown.getComponent().getClassName());
        // The detail screen receives the quoted message itself, not the reply.
        assertEquals("Lunch at noon?", ((TextChatMessage) shown.getSerializableExtra(MsgContentDetailActivity.DATA_MESSAGE)).text);

        // The helper chat is opened before the schedule exists, so the invite has to arrive while
        // the chat is showing.
        Activity helper = openChat(main, "CALENDAR_HELPER");
        backend.calendars.addSchedule(otherId, "Budget meeting", LocalDate.now().plusDays(2).atTime(10, 0), LocalDate.now().plusDays(2).atTime(11, 0), false, "none", -1, myId);
        View invite = AppFlow.waitFor(() -> AppFlow.rowShowing(rows(helper), "李四的日程邀请"));
        // Tapping the invite's content area, rather than its answer buttons, opens the schedule
        // dialog.
        AppFlow.tap(invite.findViewById(R.id.ll_chat_left_content));
        AlertDialog schedule = AppFlow.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Budget meeting", shadowOf(schedule).getTitle().toString());
    }

    @Test
    public void aDocSharedBeforeTheChatOpensIsFetchedAndShown() throws Exception {
        Activity main = login();
        // The DOC message is sent before the chat opens, so it must be fetched when the chat
        // loads.
        backend.chats.send(otherId, myId, "user", "DOC", body("name", "roadmap.pdf", "name_path", "/plans/roadmap.pdf", "is_dir", false));
        Activity chat = openChat(main, otherId);
        View doc = AppFlow.waitFor(() -> AppFlow.rowShowing(rows(chat), "roadmap.pdf"));
        assertNotNull(doc);
        assertEquals(LeftDocChatItemView.class, doc.getClass());
    }

    @Test
    public void theSendersProfileSavesTheirMobileToThePhone() throws Exception {
        Activity main = login();
        backend.chats.send(otherId, myId, "user", "TEXT", body("content", "Call me"));
        Activity chat = openChat(main, otherId);
        View row = AppFlow.waitFor(() -> AppFlow.rowShowing(rows(chat), "Call me"));
        // Tapping the sender's avatar opens their profile.
        AppFlow.tap(row.findViewById(R.id.iv_avatar));
        FragmentActivity profile = (FragmentActivity) AppFlow.openNext(chat);
        opened.add(profile);
        // Waiting for the organization name shows the profile has loaded from the backend.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.findText(profile.getWindow().getDecorView(), "深圳示例科技有限公司")));
        AppFlow.tap(profile.findViewById(R.id.title_bar_personal_more));
        // The profile's more menu is a child dialog of its first fragment, tagged show_more.
        Fragment info = profile.getSupportFragmentManager().getFragments().get(0);
        DialogFragment menu = AppFlow.waitFor(() -> (DialogFragment) info.getChildFragmentManager().findFragmentByTag("show_more"));
        AppFlow.tap(AppFlow.findText(menu.requireView(), profile.getString(R.string.sync_contact_to_mobile)));

        List<ContentProviderOperation> saved = AppFlow.waitFor(() -> {
            // The shadow content resolver records batched operations per authority; the wait ends
            // once the contacts authority has any.
            List<ContentProviderOperation> operations = shadowOf(profile.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
            return operations.isEmpty() ? null : operations;
        });
        assertNotNull(saved);
        // The failure message lists every recorded operation.
        assertTrue(saved.toString(), saved.stream().anyMatch(operation -> operation.toString().contains(OTHER_PHONE)));
    }

    @Test
    public void theMeetingInvitePickerLeavesTheOrganizerOut() throws Exception {
        MainActivity main = (MainActivity) login();
        // Switching to this organization and refreshing its settings is what loads the meeting URL
        // waited on below.
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(main, "SZ0001", true);
        AppFlow.waitFor(() -> DomainSettingsManager.getInstance().getZoomMeetingUrl());
        knowOther();
        AppFlow.tap(main.findViewById(R.id.fab_main));
        RecyclerView entries = main.findViewById(R.id.rv_main_fab_pop);
        // The popup list is measured and laid out by hand so findViewHolderForAdapterPosition
        // returns holders for its entries.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            View entry = entries.findViewHolderForAdapterPosition(i).itemView;
            if (null != AppFlow.findText(entry, main.getString(R.string.video_meeting))) {
                AppFlow.tap(entry);
            }
        }
        // The wait ends only on a showing AlertDialog that already has a list view, which is the
        // meeting-kind chooser.
        AlertDialog kinds = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && null != ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        for (int i = 0; i < kinds.getListView().getAdapter().getCount(); i++) {
            if ("快速会议".equals(kinds.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(kinds.getListView()).performItemClick(i);
            }
        }
        // Choosing the meeting kind starts one screen, which starts the meeting screen.
        Activity meetingScreen = AppFlow.openNext(AppFlow.openNext(main));
        AppFlow.tap(AppFlow.findText(meetingScreen.getWindow().getDecorView(), "邀请"));
        Activity invite = AppFlow.openNext(meetingScreen);
        Activity picker = AppFlow.openNext(invite);
        ListView candidates = picker.findViewById(R.id.lv_pick);
        for (int i = 0; i < candidates.getCount(); i++) {
            // Any row carrying the organizer's own name fails the test at once.
            assertFalse("the organizer is offered", "张三".equals(candidates.getItemAtPosition(i)));
            if ("李四".equals(candidates.getItemAtPosition(i))) {
                shadowOf(candidates).performItemClick(i);
            }
        }
        AppFlow.tap(picker.findViewById(R.id.btn_pick_done));
        // An empty OK result stands for the picker finishing; the invitation itself must go to the
        // other user only.
        shadowOf(invite).receiveResult(new Intent(invite, UserSelectActivity.class), Activity.RESULT_OK, new Intent());
        assertNotNull(sentToOther("TEMPLATE_MEETING"));
        // No meeting template may have been sent to this user's own id.
        assertTrue(backend.chats.sentBy(myId).stream().noneMatch(m -> "TEMPLATE_MEETING".equals(m.get("body_type")) && myId.equals(m.get("to"))));
    }
}
