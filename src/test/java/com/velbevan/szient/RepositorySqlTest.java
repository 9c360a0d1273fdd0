/*
 * Checks two bing repositories and the workbench repository against the app's database under
 * Robolectric. Bing and reply ids hold single quotes, so a row is found only if the SQL passes
 * them as parameters rather than pasting them in. The reply helper stores a text message whose to
 * field names the bing, with the reply id also used as its text. The workbench test writes one
 * card twice and a same-named card for another workbench, then lists only the first workbench.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.manager.BingManager;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.velbevan.db.service.repository.WorkbenchRepository;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bing repositories' SQL takes ids and times as parameters: ids that hold a quote reach their rows.
 * A workbench card's data is one row per card, listed for its own workbench only.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositorySqlTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void reply(String bingId, String replyId, long deliveryTime) {
        TextChatMessage reply = new TextChatMessage();
        reply.deliveryId = replyId;
        reply.to = bingId;
        reply.deliveryTime = deliveryTime;
        reply.text = replyId;
        BingReplyRepository.getInstance().insertBingReply(context, reply);
    }

    @Test
    public void withdrawingAReplyClearsItsUnreadMarkAndMarksItUndone() throws Exception {
        // Both this bing id and the reply id hold quotes, which would break a query that pasted
        // them into SQL text.
        String bingId = "bing 'one'";
        reply(bingId, "it's mine", 100);
        BingUnreadRepository.getInstance().insertUnread(bingId, "it's mine", BingRoomReplyNotice.UNREAD);
        BingUndoEventMessage undo = new BingUndoEventMessage();
        undo.to = bingId;
        undo.mEnvIds = new ArrayList<>(Collections.singletonList("it's mine"));

        // The unread mark is checked right after this call, but the reply's status is polled
        // through waitFor.
        BingManager.getInstance().undoReplyMsg(undo);

        assertTrue(BingUnreadRepository.getInstance().queryBingUnreadList(bingId).isEmpty());
        // -1 is passed where there is no oldest shown time. The single reply stored here sits at
        // index 0.
        assertTrue(AppFlow.waitFor(() -> ChatStatus.UnDo == BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1).get(0).chatStatus));
    }

    @Test
    public void repliesLoadBeforeTheOldestShownAndGoWithTheirBing() {
        String bingId = "bing 'two'";
        reply(bingId, "first's", 100);
        reply(bingId, "second's", 200);

        // 200 is the delivery time of the oldest reply shown. Only the reply at 100 comes back,
        // because the one at 200 itself is excluded.
        List<ChatPostMessage> older = BingReplyRepository.getInstance().queryBingReplyList(context, bingId, 200);
        assertEquals(1, older.size());
        assertEquals("first's", older.get(0).deliveryId);

        // Deleting by bing id also removes that bing's replies, so listing with -1 afterwards is
        // empty.
        assertTrue(BingReplyRepository.getInstance().deleteMessages(Collections.singletonList(bingId)));
        assertTrue(BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1).isEmpty());
    }

    private IWorkbenchCardContent card(String workbenchId, String cardId, String content) {
        return new IWorkbenchCardContent() {
            public String getWorkbenchId() { return workbenchId; }
            public String getCardId() { return cardId; }
            public String getContent() { return content; }
        };
    }

    @Test
    public void aWorkbenchCardKeepsItsLatestDataAndListsOnlyForItsWorkbench() {
        assertTrue(WorkbenchRepository.insertOrUpdateWorkbenchCardContent(card("bench", "news", "old")));
        // Same workbench and card id as the first insert, so the row's content is replaced with
        // new rather than a second row added.
        assertTrue(WorkbenchRepository.insertOrUpdateWorkbenchCardContent(card("bench", "news", "new")));
        assertTrue(WorkbenchRepository.insertOrUpdateWorkbenchCardContent(card("other bench", "news", "theirs")));

        // Only bench's card is listed. The card with the same id under other bench is kept apart.
        List<? extends IWorkbenchCardContent> contents = WorkbenchRepository.queryWorkbenchCardContents(new Workbench("bench"));
        assertEquals(1, contents.size());
        assertEquals("new", contents.get(0).getContent());
    }
}
