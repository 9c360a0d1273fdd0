/*
 * Walks the wallet's screens as a user would, and checks each outcome both on screen and in the
 * backend's wallet and chat records. One backend is started for the class and holds a second user
 * with a pay password and 100000 hundredths of coins; that user gives, receives and grabs
 * envelopes. Most tests add their own phone's user through addUser, so their balances start from
 * the same credit. openWallet and openChat reach a screen, giveFromChat and pay drive the give
 * form and its password dialog, and storedAs, fortunes and sentBy read back the results. After
 * each test the socket is closed and mass giving is switched off.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.aboutme.model.ListItemType;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.db.service.repository.MessageRepository;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendStandIn;

/**
 * The wallet's jobs from the me page and the chat, against the backend stand-in's wallet; each
 * test logs in its own user, whose account the organisation's admin credits with 1000.00 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Shared by every test: started in startBackend and stopped in stopBackend.
     */
    private static BackendStandIn backend;

    /**
     * The second user's id: the giver of envelopes the tests receive and the receiver of
     * one-to-one chat envelopes.
     */
    private static String otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        otherId = backend.chats.addUser("13900000009", "李四");
        // The pay password goes with a bound mobile; the admin credit of 100000 is in hundredths,
        // i.e. 1000.00 coins, the same unit fortunes reads.
        backend.wallet.setPayPassword(otherId, "13900000009", "666666");
        backend.wallet.creditByAdmin(otherId, 100000);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeConnection() {
        ImSocketService.closeConnection();
        // Switches mass giving off again after walletGivesTheEnvelopeToEachPickedDiscussion turns
        // it on, so the give row's absence asserted in the first test holds in any test order.
        backend.wallet.setMassEnabled("szient", false);
    }

    /**
     * Scans the visible children from the last back to the first, so the matching row shown lowest
     * is returned; null when no child has the type.
     */
    private static <T extends View> T rowOf(RecyclerView list, Class<T> type) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    /** Taps the envelope of the chat's latest received envelope bubble, once it shows. */
    private static void tapReceivedEnvelope(RecyclerView list) throws InterruptedException {
        // The bubble shows only after the envelope message arrives, so its lookup is waited for
        // rather than done once.
        LeftRedEnvelopeChatItemView bubble = AppFlow.waitFor(() -> rowOf(list, LeftRedEnvelopeChatItemView.class));
        assertNotNull(bubble);
        AppFlow.tap(bubble.findViewById(R.id.view_red_envelope_in_chat));
    }

    private static void type(Activity activity, int id, String text) {
        // An InputInfoEditText wraps its own EditText, so text goes to getEtInput(); any other
        // view is cast straight to EditText.
        View view = activity.findViewById(id);
        (view instanceof InputInfoEditText ? ((InputInfoEditText) view).getEtInput() : (EditText) view).setText(text);
    }

    /**
     * Takes the first fragment of the activity's support fragment manager, under which these
     * screens keep their dialogs; the activity must be a FragmentActivity with at least one
     * fragment.
     */
    private static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /** Types the password into the pay-password dialog that the screen's fragment shows. */
    private static void pay(Activity activity, String password) throws InterruptedException {
        // The password dialog is a child fragment tagged inputPayPassword; setting its input text
        // is the whole payment step, and no confirm tap follows it.
        DialogFragment dialog = AppFlow.waitFor(() -> (DialogFragment) fragment(activity).getChildFragmentManager().findFragmentByTag("inputPayPassword"));
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.v_input_pay)).setText(password);
    }

    /** Logs the phone's user in and opens "my wallet" from the me page's wallet row. */
    private static Activity openWallet(String phone) throws Exception {
        // openMe logs the user in and returns the me page's list; the wallet opens from that
        // list's activity.
        ListView list = AboutMeTest.openMe(backend, phone);
        AboutMeTest.tap(list, ListItemType.WALLET);
        Activity wallet = AppFlow.openNext((Activity) list.getContext());
        assertEquals(MyWalletActivity.class, wallet.getClass());
        return wallet;
    }

    private static void tapWalletRow(Activity wallet, int titleResId) throws InterruptedException {
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_functions);
        // Waits until the adapter holds more than one row, then scrolls to the last one so bottom
        // rows are laid out before rowShowing looks for the title.
        AppFlow.waitFor(() -> rows.getAdapter().getItemCount() > 1 ? true : null);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        View row = AppFlow.waitFor(() -> AppFlow.rowShowing(rows, wallet.getString(titleResId)));
        AppFlow.tap(row);
    }

    /** Sends a secure code to the mobile from the screen and types the code the server issued. */
    private static void typeSecureCode(Activity activity, String mobile) throws InterruptedException {
        type(activity, R.id.et_input_mobile, mobile);
        AppFlow.tap(activity.findViewById(R.id.tv_send_secure_code));
        // The code typed is the one the backend issued for that mobile, so the typed code always
        // matches what the server expects.
        type(activity, R.id.et_input_secure_code, AppFlow.waitFor(() -> backend.getIssuedSecureCode(mobile)));
    }

    /** Logs the user in and opens the chat with the other user, as the contact list does. */
    private static Activity openChat(String phone, String withId) throws Exception {
        Activity main = AppFlow.loginToMain(backend, phone);
        return AppFlow.show(ChatDetailActivity.getIntent(main, withId));
    }

    /** Gives an envelope from the chat's more panel: the money typed, then the pay password. */
    private static Activity giveFromChat(Activity chat, String count, String money, String password) throws Exception {
        // The more panel's envelope entry depends on WalletHelper.isEnable, so giving waits for it
        // before opening the panel.
        AppFlow.waitFor(WalletHelper::isEnable);
        AppFlow.tap(chat.findViewById(R.id.iv_more));
        AppFlow.tap(AppFlow.findText(chat.findViewById(R.id.chat_detail_chat_more_view), chat.getString(R.string.user_red_envelope)));
        Activity give = AppFlow.openNext(chat);
        assertEquals(GiveRedEnvelopeActivity.class, give.getClass());
        // One-to-one chat tests pass null and leave the count field as the screen set it;
        // discussion tests type a count.
        if (null != count) {
            type(give, R.id.et_input_envelope_count, count);
        }
        type(give, R.id.et_input_envelope_money, money);
        AppFlow.tap(give.findViewById(R.id.tv_give));
        pay(give, password);
        return give;
    }

    /** A user who logs in as the app's users do (with a verified id card), credited with 1000.00 coins; the id. */
    private static String addUser(String phone, String name) {
        // mainMe.addUser creates the user; chats.userIdOf then gives the id that both the wallet
        // credit and the return value use.
        backend.mainMe.addUser(phone, name);
        backend.wallet.creditByAdmin(backend.chats.userIdOf(phone), 100000);
        return backend.chats.userIdOf(phone);
    }

    /** Whether the chat's envelope message is stored on the device with the status. */
    private static boolean storedAs(String chatId, ChatStatus status) {
        // Reads the chat's messages from the device store; only envelope messages are checked, and
        // any one of them with the status is enough for true.
        for (Object message : MessageRepository.getInstance().queryMsgList(RuntimeEnvironment.getApplication(), chatId, null)) {
            if (message instanceof RedEnvelopeChatMessage && status == ((RedEnvelopeChatMessage) message).chatStatus) {
                return true;
            }
        }
        return false;
    }

    private static long fortunes(String userId) {
        // Read in hundredths, so the starting 100000 stands for 1000.00 coins.
        return (long) backend.wallet.accountOf(userId).get("fortunes");
    }

    /** The wallet shows the balance; its pay-password row binds the mobile first, then sets the password. */
    @Test
    public void walletShowsTheBalanceAndBindsTheMobileBeforeThePayPassword() throws Exception {
        String myId = addUser("13800000001", "钱二");
        Activity wallet = openWallet("13800000001");
        TextView balance = wallet.findViewById(R.id.tv_coin_balance);
        // The balance text shows the 100000 hundredths as 1000.00.
        assertNotNull(AppFlow.waitFor(() -> "1000.00".contentEquals(balance.getText())));
        // the organisation gives no envelopes to many discussions: the wallet offers none
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_functions);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertNotNull(AppFlow.waitFor(() -> AppFlow.rowShowing(rows, wallet.getString(R.string.my_red_envelope))));
        // rowShowing returns null when no row has the title, so this asserts the give row is
        // absent.
        assertNull(AppFlow.rowShowing(rows, wallet.getString(R.string.give_red_envelope)));

        // With no mobile bound yet, the pay-password row leads to binding first.
        tapWalletRow(wallet, R.string.pay_password_manager);
        Activity bind = AppFlow.openNext(wallet);
        assertEquals(WalletBindMobileActivity.class, bind.getClass());
        typeSecureCode(bind, "13700000001");
        AppFlow.tap(bind.findViewById(R.id.title_bar_common_right_text));
        Activity set = AppFlow.openNext(bind);
        assertEquals(WalletForcedSetPayPasswordActivity.class, set.getClass());
        type(set, R.id.et_input_password, "123456");
        type(set, R.id.et_input_password_again, "123456");
        AppFlow.tap(set.findViewById(R.id.title_bar_common_right_text));
        assertNotNull(AppFlow.waitFor(set::isFinishing));
        // The backend record holds both the bound mobile and the new password.
        assertEquals("13700000001", backend.wallet.accountOf(myId).get("mobile"));
        assertEquals("123456", backend.wallet.accountOf(myId).get("password"));

        // With a mobile bound and a password set, the same row now opens pay management instead of
        // binding.
        tapWalletRow(wallet, R.string.pay_password_manager);
        assertEquals(WalletPayManagerActivity.class, AppFlow.openNext(wallet).getClass());
    }

    /** Pay settings change the password, recover it by SMS and change the bound mobile; a wrong password changes nothing. */
    @Test
    public void paySettingsChangeAndRecoverThePasswordAndChangeTheMobile() throws Exception {
        String myId = addUser("13800000002", "王五");
        backend.wallet.setPayPassword(myId, "13700000002", "123456");
        Activity wallet = openWallet("13800000002");
        tapWalletRow(wallet, R.string.pay_password_manager);
        Activity settings = AppFlow.openNext(wallet);
        TextView mobile = settings.findViewById(R.id.tv_mobile);
        // The bound mobile 13700000002 ends in 0002; the check only needs the screen text to
        // contain that tail.
        assertNotNull(AppFlow.waitFor(() -> mobile.getText().toString().contains("0002")));

        AppFlow.tap(settings.findViewById(R.id.rl_modify_pay_password));
        Activity change = AppFlow.openNext(settings);
        assertEquals(ChangeWalletPayPasswordActivity.class, change.getClass());
        // A wrong original password: 111111 against the stored 123456.
        type(change, R.id.et_input_original_password, "111111");
        type(change, R.id.et_input_password, "654321");
        type(change, R.id.et_input_password_again, "654321");
        AppFlow.tap(change.findViewById(R.id.title_bar_common_right_text));
        // The sleep and the following wait give the refused request time to come back before the
        // test checks that the screen stayed open.
        Thread.sleep(500);
        AppFlow.waitFor(() -> null);
        assertFalse(change.isFinishing());
        assertEquals("123456", backend.wallet.accountOf(myId).get("password"));
        // Only the original password is retyped; the new-password fields still hold 654321.
        type(change, R.id.et_input_original_password, "123456");
        AppFlow.tap(change.findViewById(R.id.title_bar_common_right_text));
        assertNotNull(AppFlow.waitFor(change::isFinishing));
        assertEquals("654321", backend.wallet.accountOf(myId).get("password"));

        AppFlow.tap(settings.findViewById(R.id.rl_find_pay_password));
        Activity find = AppFlow.openNext(settings);
        // Recovery goes through an SMS code sent to the bound mobile, and needs no old password.
        typeSecureCode(find, "13700000002");
        type(find, R.id.et_input_password, "222222");
        type(find, R.id.et_input_password_again, "222222");
        AppFlow.tap(find.findViewById(R.id.title_bar_common_right_text));
        assertNotNull(AppFlow.waitFor(find::isFinishing));
        assertEquals("222222", backend.wallet.accountOf(myId).get("password"));

        AppFlow.tap(settings.findViewById(R.id.rl_modify_mobile));
        Activity modify = AppFlow.openNext(settings);
        // The new mobile gets its own code; the pay password asked next is 222222, set by the
        // recovery above.
        typeSecureCode(modify, "13700000022");
        AppFlow.tap(modify.findViewById(R.id.title_bar_common_right_text));
        pay(modify, "222222");
        assertNotNull(AppFlow.waitFor(modify::isFinishing));
        assertEquals("13700000022", backend.wallet.accountOf(myId).get("mobile"));
    }

    /** An envelope given in a one-to-one chat takes the money, goes to the other user and shows as my bubble. */
    @Test
    public void envelopeGivenInAChatReachesTheOtherUser() throws Exception {
        String myId = addUser("13800000003", "赵六");
        backend.wallet.setPayPassword(myId, "13700000003", "123456");
        Activity chat = openChat("13800000003", otherId);
        // 9.95 x 100 is 994.99... as a double: the whole 995 hundredths are taken
        Activity give = giveFromChat(chat, null, "9.95", "123456");
        // the server's receipt of the envelope's message comes before the give request's answer
        // reaches the screen: the main thread runs nothing until the message is stored as sent
        for (int i = 0; i < 400 && !storedAs(otherId, ChatStatus.Sended); i++) {
            // Polls up to 400 times at 20 ms, about 8 s, sleeping on the test thread so that work
            // off the main thread can store the message.
            Thread.sleep(20);
        }
        assertNotNull(AppFlow.waitFor(give::isFinishing));
        assertTrue(ShadowToast.showedToast(give.getString(R.string.send_red_envelope_successfully)));
        // 100000 - 995 = 99005: the envelope's 995 hundredths are taken from the giver.
        assertEquals(100000 - 995, fortunes(myId));
        List<Map<String, Object>> sent = backend.chats.sentBy(myId);
        // The envelope is the last message the giver sent.
        Map<String, Object> envelope = sent.get(sent.size() - 1);
        assertEquals("RED_ENVELOP", envelope.get("body_type"));
        assertEquals(otherId, envelope.get("to"));
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        assertNotNull(AppFlow.waitFor(() -> rowOf(list, RightRedEnvelopeChatItemView.class)));
    }

    /** An envelope whose message the server refuses (the giver left the discussion) closes the screen saying so. */
    @Test
    public void envelopeWhoseMessageIsRefusedSaysSo() throws Exception {
        String myId = addUser("13800000011", "冯二");
        backend.wallet.setPayPassword(myId, "13700000011", "123456");
        String discussionId = backend.chats.addDiscussion("Left", myId, otherId);
        Activity main = AppFlow.loginToMain(backend, "13800000011");
        // Registers the discussion as a session in the app before its chat screen is shown.
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setChatType(SessionType.Discussion).setIdentifier(discussionId).setDomainId("szient").setName("Left"));
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, discussionId));
        // Removed after the chat opens, so the screen still offers the envelope while the server
        // refuses its message.
        backend.chats.removeMember(discussionId, myId);
        Activity give = giveFromChat(chat, "1", "2", "123456");
        assertNotNull(AppFlow.waitFor(give::isFinishing));
        assertTrue(ShadowToast.showedToast(give.getString(R.string.send_red_envelope_not_sent)));
        // The refused envelope message stays on the device marked Not_Send.
        assertNotNull(AppFlow.waitFor(() -> storedAs(discussionId, ChatStatus.Not_Send)));
    }

    /** A wrong pay password asks again and takes nothing; an amount over the limit or the balance can't be given. */
    @Test
    public void wrongPasswordAndAmountsOutOfBoundsGiveNothing() throws Exception {
        String myId = addUser("13800000004", "孙七");
        backend.wallet.setPayPassword(myId, "13700000004", "123456");
        Activity chat = openChat("13800000004", otherId);
        // 000000 is wrong against the stored 123456.
        Activity give = giveFromChat(chat, null, "10", "000000");
        assertNotNull(AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), give.getString(R.string.input_password_wrong)) != null));
        assertFalse(give.isFinishing());
        // Still 100000: a wrong password takes nothing.
        assertEquals(100000, fortunes(myId));

        // 2000 is over the 1000.00 balance and 0 is nothing; both disable the give button, while
        // 10 enables it again.
        type(give, R.id.et_input_envelope_money, "2000");
        assertFalse(give.findViewById(R.id.tv_give).isEnabled());
        type(give, R.id.et_input_envelope_money, "0");
        assertFalse(give.findViewById(R.id.tv_give).isEnabled());
        type(give, R.id.et_input_envelope_money, "10");
        assertTrue(give.findViewById(R.id.tv_give).isEnabled());
    }

    /** The other user's envelope opens from its bubble: the grab shows the amount, a second tap the detail. */
    @Test
    public void envelopeFromTheOtherUserIsGrabbedFromItsBubble() throws Exception {
        String myId = addUser("13800000005", "周八");
        Activity chat = openChat("13800000005", otherId);
        // One equal share of 888 hundredths, which the grab dialog shows as 8.88 and the balance
        // gains.
        backend.wallet.give(otherId, myId, "user", "EQUIVALENT", 888, 1, "Lucky");
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        tapReceivedEnvelope(list);
        Fragment chatFragment = fragment(chat);
        // The grab dialog is a child fragment of the chat's fragment tagged grabRedEnvelope.
        GrabRedEnvelopeDiaLogFragment grabbed = AppFlow.waitFor(() -> (GrabRedEnvelopeDiaLogFragment) chatFragment.getChildFragmentManager().findFragmentByTag("grabRedEnvelope"));
        assertNotNull(grabbed);
        assertEquals("8.88", ((TextView) grabbed.getDialog().findViewById(R.id.tv_money_info)).getText().toString());
        assertEquals(100000 + 888, fortunes(myId));

        // After the grab, tapping the same bubble opens the envelope's detail instead of another
        // grab dialog.
        grabbed.dismiss();
        AppFlow.tap(rowOf(list, LeftRedEnvelopeChatItemView.class).findViewById(R.id.view_red_envelope_in_chat));
        assertEquals(RedEnvelopeDetailActivity.class, AppFlow.openNext(chat).getClass());
    }

    /** An opened envelope still reads so when its chat is left and opened again, after the chat's history came in. */
    @Test
    public void envelopeOpenedStaysOpenedWhenItsChatOpensAgain() throws Exception {
        String myId = addUser("13800000012", "秦川");
        Activity chat = openChat("13800000012", otherId);
        backend.wallet.give(otherId, myId, "user", "EQUIVALENT", 300, 1, "Three");
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        tapReceivedEnvelope(list);
        // The bubble switches to the grabbed text once the grab of the 300 hundredths is done.
        assertNotNull(AppFlow.waitFor(() -> AppFlow.rowShowing(list, chat.getString(R.string.red_envelope_had_been_grabbed))));
        AppFlow.close(chat);

        // A fresh chat screen for the same user reads the envelope's state again from what the app
        // kept.
        Activity again = AppFlow.show(ChatDetailActivity.getIntent(chat, otherId));
        RecyclerView listAgain = again.findViewById(R.id.chat_detail_list_view);
        assertNotNull(AppFlow.waitFor(() -> AppFlow.rowShowing(listAgain, again.getString(R.string.red_envelope_had_been_grabbed))));
        for (int i = 0; i < 40; i++) { // the chat's history comes in meanwhile
            // Each of the 40 rounds advances the main looper by 50 ms and sleeps 25 ms of real
            // time, so replies and the work they post both get to run before the row is checked
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertNotNull(AppFlow.rowShowing(listAgain, again.getString(R.string.red_envelope_had_been_grabbed)));
        assertEquals(100000 + 300, fortunes(myId));
    }

    /** An envelope grabbed already elsewhere opens its detail; an expired one only says so, and stays expired. */
    @Test
    public void envelopeAlreadyGrabbedOpensItsDetailAndAnExpiredOneTellsSo() throws Exception {
        String myId = addUser("13800000006", "吴九");
        String grabbedId = backend.wallet.give(otherId, myId, "user", "EQUIVALENT", 100, 1, "One");
        // The envelope is grabbed on the backend with an expected result of 0 before the app opens
        // the chat.
        assertEquals(0, backend.wallet.grab(myId, grabbedId));
        Activity chat = openChat("13800000006", otherId);
        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        tapReceivedEnvelope(list);
        assertEquals(RedEnvelopeDetailActivity.class, AppFlow.openNext(chat).getClass());
        assertEquals(100000 + 100, fortunes(myId));

        String expiredId = backend.wallet.give(otherId, myId, "user", "EQUIVALENT", 200, 1, "Two");
        // Ages the envelope by 25L * 3600 * 1000 ms, which is 90000000 ms or 25 hours.
        backend.wallet.age(expiredId, 25L * 3600 * 1000);
        // More than one row means the new envelope has arrived; rowOf then returns the lowest
        // envelope bubble, which is that new one.
        View expired = AppFlow.waitFor(() -> list.getChildCount() > 1 ? rowOf(list, LeftRedEnvelopeChatItemView.class) : null);
        AppFlow.tap(expired.findViewById(R.id.view_red_envelope_in_chat));
        assertNotNull(AppFlow.waitFor(() -> ShadowToast.showedToast(chat.getString(R.string.red_envelope_expired))));
        // An expired envelope only shows the toast and starts no screen.
        assertNull(shadowOf(chat).getNextStartedActivity());
        // Still 100000 + 100: only the earlier grab was credited.
        assertEquals(100000 + 100, fortunes(myId));
    }

    /** The giver's detail of a discussion envelope follows the other's grab, whose notice shows in the chat; a reminder goes out at most once in ten minutes. */
    @Test
    public void discussionEnvelopeDetailFollowsTheGrabsAndReminds() throws Exception {
        String myId = addUser("13800000007", "郑十");
        backend.wallet.setPayPassword(myId, "13700000007", "123456");
        String discussionId = backend.chats.addDiscussion("Team", myId, otherId);
        // An earlier random envelope of 500 hundredths in 2 shares, given through the backend
        // rather than this screen; its remark Again finds its row later.
        backend.wallet.give(myId, discussionId, "discussion", "RANDOM", 500, 2, "Again");
        Activity main = AppFlow.loginToMain(backend, "13800000007");
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setChatType(SessionType.Discussion).setIdentifier(discussionId).setDomainId("szient"));
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, discussionId));
        Activity give = giveFromChat(chat, "2", "3", "123456");
        assertNotNull(AppFlow.waitFor(give::isFinishing));
        List<Map<String, Object>> sent = backend.chats.sentBy(myId);
        // The envelope's transaction id sits inside the sent message's body.
        String envelopeId = (String) ((Map<?, ?>) sent.get(sent.size() - 1).get("body")).get("transaction_id");

        RecyclerView list = chat.findViewById(R.id.chat_detail_list_view);
        AppFlow.tap(AppFlow.waitFor(() -> rowOf(list, RightRedEnvelopeChatItemView.class)).findViewById(R.id.tv_check_detail));
        Activity detail = AppFlow.openNext(chat);
        TextView status = detail.findViewById(R.id.tv_grabbed_status);
        // 0/2: neither of the two shares has been grabbed yet.
        assertNotNull(AppFlow.waitFor(() -> status.getText().toString().startsWith("0/2")));

        assertEquals(0, backend.wallet.grab(otherId, envelopeId));
        AppFlow.close(detail);
        RedEnvelopeNoticeChatItemView notice = AppFlow.waitFor(() -> rowOf(list, RedEnvelopeNoticeChatItemView.class));
        assertNotNull(notice);
        String noticeText = ((TextView) notice.findViewById(R.id.tv_notice)).getText().toString();
        // The tip is formatted with an empty first argument and the you string, then trimmed, so
        // only its tail is compared with the notice.
        assertTrue(noticeText, noticeText.endsWith(chat.getString(R.string.red_envelope_had_been_grabbed_chat_tip, "", chat.getString(R.string.you)).trim()));
        AppFlow.tap(rowOf(list, RightRedEnvelopeChatItemView.class).findViewById(R.id.tv_check_detail));
        Activity again = AppFlow.openNext(chat);
        TextView statusAgain = again.findViewById(R.id.tv_grabbed_status);
        // 1/2 after the other user's grab.
        assertNotNull(AppFlow.waitFor(() -> statusAgain.getText().toString().startsWith("1/2")));

        // given here a moment ago: a reminder waits ten minutes
        AppFlow.tap(again.findViewById(R.id.tv_notify_red_envelope));
        assertTrue(ShadowToast.showedToast(again.getString(R.string.handle_too_frequent)));
        // The refused reminder sends no message.
        assertEquals(sent.size(), backend.chats.sentBy(myId).size());
        AppFlow.close(again);

        // given earlier from my other device: reminded once, then not again for ten minutes
        list.scrollToPosition(0);
        // The older envelope sits higher in the list, so the list is scrolled to the top to find
        // its row.
        AppFlow.tap(AppFlow.waitFor(() -> AppFlow.rowShowing(list, "Again")).findViewById(R.id.tv_check_detail));
        Activity other = AppFlow.openNext(chat);
        int given = backend.chats.sentBy(myId).size();
        // Reset so the later toast check sees only toasts from the second tap.
        ShadowToast.reset();
        AppFlow.tap(other.findViewById(R.id.tv_notify_red_envelope));
        assertNotNull(AppFlow.waitFor(() -> backend.chats.sentBy(myId).size() > given ? true : null));
        // The reminder message is the first one sent after the count was taken, and it carries the
        // envelope's remark.
        assertEquals("Again", ((Map<?, ?>) backend.chats.sentBy(myId).get(given).get("body")).get("envelop_remark"));
        AppFlow.tap(other.findViewById(R.id.tv_notify_red_envelope));
        assertTrue(ShadowToast.showedToast(other.getString(R.string.handle_too_frequent)));
        // Exactly one reminder went out for the two taps.
        assertEquals(given + 1, backend.chats.sentBy(myId).size());
    }

    /** My wallet's discussion envelope goes to each picked discussion; equal shares take share x count x discussions. */
    @Test
    public void walletGivesTheEnvelopeToEachPickedDiscussion() throws Exception {
        String myId = addUser("13800000008", "冯一");
        // Mass giving is what adds the give row to the wallet.
        backend.wallet.setMassEnabled("szient", true);
        backend.wallet.setPayPassword(myId, "13700000008", "123456");
        List<String> names = List.of("North", "South");
        List<String> discussionIds = List.of(backend.chats.addDiscussion(names.get(0), myId, otherId), backend.chats.addDiscussion(names.get(1), myId, otherId));
        Activity wallet = openWallet("13800000008");
        // Both discussions are entered as sessions so the picker can list them by name.
        for (int i = 0; i < 2; i++) {
            ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setChatType(SessionType.Discussion).setIdentifier(discussionIds.get(i)).setDomainId("szient").setName(names.get(i)));
        }
        tapWalletRow(wallet, R.string.give_red_envelope);
        Activity picker = AppFlow.openNext(wallet);
        ListView discussions = picker.findViewById(R.id.lv_discussions);
        // Picks each listed discussion whose name is one of the two; rows with other names stay
        // unpicked.
        for (int i = 0; i < discussions.getCount(); i++) {
            if (names.contains(discussions.getItemAtPosition(i))) {
                discussions.performItemClick(null, i, i);
            }
        }
        AppFlow.tap(picker.findViewById(R.id.tv_done));
        // Robolectric delivers no result between activities on its own, so the picker's result
        // code and intent are passed to the wallet here.
        shadowOf(wallet).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Activity give = AppFlow.openNext(wallet);
        assertEquals(GiveRedEnvelopeActivity.class, give.getClass());
        // The normal type gives equal shares, so the typed money counts per share.
        AppFlow.tap(give.findViewById(R.id.tv_normal_red_envelope_type));
        type(give, R.id.et_input_envelope_count, "2");
        type(give, R.id.et_input_envelope_money, "1.25");
        AppFlow.tap(give.findViewById(R.id.tv_give));
        pay(give, "123456");
        assertNotNull(AppFlow.waitFor(give::isFinishing));
        // 2 discussions x 2 shares x 125 hundredths = 500 taken, leaving 99500.
        assertEquals(100000 - 2 * 2 * 125, fortunes(myId));
        // One envelope message per discussion, two in all.
        assertNotNull(AppFlow.waitFor(() -> backend.chats.sentBy(myId).size() == 2 ? true : null));
        Set<Object> receivers = new HashSet<>();
        for (Map<String, Object> envelope : backend.chats.sentBy(myId)) {
            assertEquals("RED_ENVELOP", envelope.get("body_type"));
            receivers.add(envelope.get("to"));
        }
        assertEquals(new HashSet<>(discussionIds), receivers);
    }

    /** The points row opens my points, which shows the member's points and level. */
    @Test
    public void pointsRowShowsTheMembersPoints() throws Exception {
        // This user is not added through addUser and gets no credit; membership of SZ0001 and its
        // token and channel settings are what the points screen uses.
        String myId = backend.chats.userIdOf("13800000000");
        backend.mainMe.addMember("SZ0001", "13800000000");
        backend.mainMe.setOrgSetting("SZ0001", "my_integral_token", "token-1");
        backend.mainMe.setOrgSetting("SZ0001", "my_integral_channel_id", "channel-1");
        backend.wallet.setBonusPoints(myId, 1200);
        ListView list = AboutMeTest.openMe(backend, "13800000000");
        // Switches the me page to the first organisation in its list before the points row is
        // tapped.
        AboutMeTest.switchOrg(list, 0);
        AboutMeTest.tap(list, ListItemType.INTEGRAL);
        Activity points = AppFlow.openNext((Activity) list.getContext());
        assertEquals(MyIntegralActivity.class, points.getClass());
        TextView total = points.findViewById(R.id.tv_my_integral);
        // The 1200 bonus points set on the backend show as the total.
        assertNotNull(AppFlow.waitFor(() -> "1200".contentEquals(total.getText())));
        assertEquals(points.getString(R.string.member_level_name, "钻石会员"), ((TextView) points.findViewById(R.id.tv_diamond_member)).getText().toString());
    }
}
