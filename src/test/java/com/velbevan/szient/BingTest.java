package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.velbevan.db.service.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import stubs.backend.BackendStandIn;

/**
 * The bing jobs, run through the app's own screens against the backend stand-in: the logged-in
 * user (张三) and colleagues whose side the stand-in plays.
 */
@RunWith(RobolectricTestRunner.class)
public class BingTest {

    private static BackendStandIn backend;

    private static int sPhones = 0;

    /** Each test has its own user and colleague, so the bings of one test don't show in another. */
    private String phone;
    private String me;
    private String colleague;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void addUsers() {
        phone = String.format("1370000%04d", sPhones++);
        me = backend.bings.addColleague(phone, "张三");
        colleague = backend.bings.addColleague(String.format("1370000%04d", sPhones++), "李四");
    }

    @After
    public void logout() {
        ApplicationHelper.logoutClearData();
    }

    /** Logs in and opens the bing list as the main screen's popup entry does. */
    private Activity openBingList() throws Exception {
        Activity main = AppFlow.loginToMain(backend, phone);
        Integer[] count = {null};
        BingManager.getInstance().queryTotallyUnreadCount(unread -> count[0] = unread);
        assertNotNull(AppFlow.waitFor(() -> count[0]));
        return Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(main, count[0] > 0)).setup().get();
    }

    private static List<BingRoom> rows(Activity list) {
        return ((BaseQuickAdapter<BingRoom, ?>) ((RecyclerView) list.findViewById(R.id.rv_bing_list)).getAdapter()).getData();
    }

    private static List<String> waitForRows(Activity list, int count) throws Exception {
        AppFlow.waitFor(() -> count == rows(list).size() ? Boolean.TRUE : null);
        List<String> contents = new ArrayList<>();
        for (BingRoom room : rows(list)) {
            contents.add(room.mContent);
        }
        return contents;
    }

    private String bingIdOf(String text) {
        for (Map<String, Object> message : backend.bings.messagesOf(me)) {
            Map<String, Object> body = (Map<String, Object>) message.get("body");
            if (text.equals(body.get("content"))) {
                return (String) body.get("bing_id");
            }
        }
        return null;
    }

    @Test
    public void theListFromThePopupShowsTheBingsSentToMe() throws Exception {
        backend.bings.postText(colleague, "明天九点开会", me);
        Activity list = openBingList();
        assertEquals(List.of("明天九点开会"), waitForRows(list, 1));
    }

    @Test
    public void sendAndReceiveFiltersSplitMyBingsFromTheOnesSentToMe() throws Exception {
        backend.bings.postText(colleague, "收到请回复", me);
        backend.bings.postText(me, "我发的必应", colleague);
        Activity list = openBingList();
        assertEquals(2, waitForRows(list, 2).size());

        pickFilter(list, R.id.rl_send_item);
        assertEquals(List.of("我发的必应"), waitForRows(list, 1));
        pickFilter(list, R.id.rl_receive_item);
        assertEquals(List.of("收到请回复"), waitForRows(list, 1));
    }

    /** Opens the send/receive filter popup of the list and taps one of its items. */
    private static void pickFilter(Activity list, int itemId) {
        list.findViewById(R.id.tv_second_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
    }

    @Test
    public void theNewFilterKeepsTheBingsWithSomethingUnread() throws Exception {
        backend.bings.postText(colleague, "已确认的", me);
        backend.bings.confirm(me, bingIdOf("已确认的"));
        backend.bings.postText(colleague, "未确认的", me);
        Activity list = openBingList();
        assertEquals(2, waitForRows(list, 2).size());

        list.findViewById(R.id.tv_filter_new).performClick();
        assertEquals(List.of("未确认的"), waitForRows(list, 1));
        list.findViewById(R.id.tv_filter_all).performClick();
        assertEquals(2, waitForRows(list, 2).size());
    }

    @Test
    public void aNewBingToAPickedColleagueReachesThem() throws Exception {
        Activity list = openBingList();
        User known = new User();
        known.mUserId = colleague;
        known.mDomainId = "szient";
        known.mName = "李四";
        UserRepository.getInstance().insertUser(known);

        list.findViewById(R.id.tv_new_bing).performClick();
        Activity newBing = AppFlow.openNext(list);
        assertEquals(NewBingActivity.class, newBing.getClass());
        newBing.findViewById(R.id.rl_receiver).performClick();
        Intent pickIntent = shadowOf(newBing).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(pickIntent.getComponent().getClassName()).asSubclass(Activity.class), pickIntent).setup().get();
        ListView candidates = picker.findViewById(R.id.lv_pick);
        candidates.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_pick_done).performClick();
        shadowOf(newBing).receiveResult(pickIntent, Activity.RESULT_OK, null);

        ((EditText) newBing.findViewById(R.id.et_input)).setText("下午三点评审");
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();

        Intent opened = AppFlow.waitFor(() -> shadowOf(newBing).getNextStartedActivity());
        assertEquals(BingListActivity.class.getName(), opened.getComponent().getClassName());
        List<Map<String, Object>> received = backend.bings.messagesOf(colleague);
        Map<String, Object> body = (Map<String, Object>) received.get(received.size() - 1).get("body");
        assertEquals("下午三点评审", body.get("content"));
        assertEquals(me, received.get(received.size() - 1).get("from"));
    }

    @Test
    public void aBingWithoutContentOrReceiversIsNotSent() throws Exception {
        Activity list = openBingList();
        list.findViewById(R.id.tv_new_bing).performClick();
        Activity newBing = AppFlow.openNext(list);
        int before = backend.bings.messagesOf(me).size();
        int toasts = ShadowToast.shownToastCount();

        newBing.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((EditText) newBing.findViewById(R.id.et_input)).setText("没有接收人");
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();

        assertEquals(newBing.getString(R.string.bing_member_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        AppFlow.waitFor(() -> null);
        assertEquals(before, backend.bings.messagesOf(me).size());
    }

    @Test
    public void theDetailConfirmsTheBingAndSendsMyReply() throws Exception {
        backend.bings.postText(colleague, "请确认收到", me);
        String bingId = bingIdOf("请确认收到");
        Activity list = openBingList();
        waitForRows(list, 1);

        ((RecyclerView) list.findViewById(R.id.rv_bing_list)).measure(0, 0);
        ((RecyclerView) list.findViewById(R.id.rv_bing_list)).layout(0, 0, 1080, 1920);
        ((RecyclerView) list.findViewById(R.id.rv_bing_list)).getChildAt(0).performClick();
        Activity detail = AppFlow.openNext(list);
        assertEquals(BingDetailActivity.class, detail.getClass());
        assertNotNull(AppFlow.waitFor(() -> backend.bings.confirmedBy(bingId).contains(me) ? Boolean.TRUE : null));

        ((EditText) detail.findViewById(R.id.et_chat_input)).setText("收到，马上到");
        detail.findViewById(R.id.tv_send).performClick();
        List<String> replies = new ArrayList<>();
        for (ChatPostMessage reply : ((BaseQuickAdapter<ChatPostMessage, ?>) ((RecyclerView) detail.findViewById(R.id.rv_reply)).getAdapter()).getData()) {
            replies.add(reply.getSearchAbleString());
        }
        assertTrue(replies.contains("收到，马上到"));
    }
}
