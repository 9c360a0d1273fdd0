/*
 * Runs every chat "Bing" database operation off the calling thread by wrapping one repository call
 * in an AsyncTask started on the inherited mDbExecutor. Write methods return nothing to the
 * caller, and any repository result is dropped. Query methods deliver their result through a
 * listener from onPostExecute, which AsyncTask runs on the main thread. The two search paths merge
 * Bing messages with reply messages into one list of SearchBingItem objects through
 * makeSearchBingItems.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class BingDaoService extends BaseDbService {
    /**
     * Created eagerly when the class loads, and the private constructor stops other instances, so
     * every caller shares one object and its executor.
     */
    private static BingDaoService sBingDaoService = new BingDaoService();

    private BingDaoService(){}
    public static BingDaoService getInstance() {
        return sBingDaoService;
    }

    /**
     * 插入/更新 回复Bing消息
     */
    public void insertOrUpdateReplyMessage(final Context context, final ChatPostMessage message) {
        // The repository's Boolean result is never read because there is no onPostExecute, so
        // callers cannot tell whether the insert worked.
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(final String... params) {
                return BingReplyRepository.getInstance().insertBingReply(context, message);
            }

        }.executeOnExecutor(mDbExecutor);
        
    }

    /**
     * 更新 Bing 消息
     */
    public void updateBingMessage(Context context , BingPostMessage bingPostMessage) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                // Context and message are captured by the anonymous task, so neither should change
                // before the task runs on the executor.
                BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingPostMessage);
                return null;
            }

        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 批量存储 bing 回复消息
     */
    public void batchInsertReplyMessages(final List<ChatPostMessage> replyPostMessageList) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(final String... params) {
                return BingReplyRepository.getInstance().batchInsertBingReply(replyPostMessageList);
            }

        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 清除指定 Bing 所有未读回复数
     */
    public void clearAllUnread(String bingId) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {

                // onPostExecute runs only after this delete has finished, so the unread refresh
                // never reads the old count.
                BingUnreadRepository.getInstance().removeBingAllReplyUnread(bingId);

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // Runs on the main thread, so the UI refresh can touch views directly.
                BingUIRefreshHelper.refreshBingUnread();
            }

        }.executeOnExecutor(mDbExecutor);
    }


    /**
     * Saves the room reply notice state for one Bing in the background; the Boolean from the
     * repository is thrown away.
     */
    public void updateBingReplyStatus(String bingId, BingRoomReplyNotice roomReplyNotice) {

        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(final String... params) {

               return BingMessageRepository.getInstance().updateReplyNoticeStatus(bingId, roomReplyNotice);

            }

        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * 撤回回复消息
     */
    public void undoReplyMessage(Context context, BingUndoEventMessage bingUndoEventMessage) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {

                BingReplyRepository.getInstance().undoReplyMessage(context, bingUndoEventMessage);

                return null;
            }

        }.executeOnExecutor(mDbExecutor);
    }

    public void searchBingMessages(final Context context, final String searchKey, final String searchValue, final SearchMessagesListener searchBingMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(final Void... params) {
                // addAll below is called on the list this returns, so the repository must give
                // back a modifiable list.
                List<ChatPostMessage> chatPostMessages = BingMessageRepository.getInstance().searchBingMessages(context,searchValue);
                chatPostMessages.addAll(BingReplyRepository.getInstance().searchBingReplyMessages(context,searchValue));
                // No sort happens here; makeSearchBingItems puts Bing messages and replies into
                // one order, newest time first.
                return makeSearchBingItems(chatPostMessages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItems) {
                searchBingMessagesListener.onSuccess(searchKey ,searchBingItems);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * Wraps each message in its own SearchBingItem and keeps one item per message, so a list of 3
     * gives 3 items.
     */
    private List<SearchBingItem> makeSearchBingItems(List<ChatPostMessage> chatPostMessages) {
        List<SearchBingItem> searchBingItems = new ArrayList<>();
        for (ChatPostMessage chatPostMessage : chatPostMessages) {
            SearchBingItem searchBingItem = new SearchBingItem();
            // BingPostMessage instances fill the Bing slot, and any other ChatPostMessage is
            // treated as a reply, so only one of the two setters is called for each item.
            if (chatPostMessage instanceof BingPostMessage) {
                searchBingItem.setBingPostMessage((BingPostMessage) chatPostMessage);
            } else {
                searchBingItem.setBingReplyPostMessage(chatPostMessage);
            }
            searchBingItems.add(searchBingItem);
        }
        // An empty input returns the new empty list at once and skips the sort.
        if (searchBingItems.isEmpty()) {
            return searchBingItems;
        }
        // Kotlin's stable in-place sort by getTime, highest first, so times 5, 9 and 7 end up in
        // the order 9, 7, 5, and equal times keep their input order.
        CollectionsKt.sortByDescending(searchBingItems, SearchBingItem::getTime);
        return searchBingItems;
    }

    /**
     * Unlike searchBingMessages, this matches on the sender value from and not on a search text.
     */
    public void queryBingMessages(Context context, final String searchKey, String from, final SearchMessagesListener searchBingMessagesListener) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(final Void... params) {
                List<ChatPostMessage> chatPostMessages = BingMessageRepository.getInstance().queryBingListByFrom(context,from);
                chatPostMessages.addAll(BingReplyRepository.getInstance().queryBingReplyListByFrom(context,from));
                // Putting o2 before o1 reverses the order TimeUtil.compareTo gives for
                // deliveryTime; makeSearchBingItems then sorts again by getTime, and that second
                // sort sets the final order.
                Collections.sort(chatPostMessages, (o1, o2) -> TimeUtil.compareTo(o2.deliveryTime, o1.deliveryTime));
                return makeSearchBingItems(chatPostMessages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> searchBingItems) {
                searchBingMessagesListener.onSuccess(searchKey ,searchBingItems);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void searchBingWithContact(Context context,final String searchKey, final String searchValue, SearchBingWithContactListener searchBingMessagesListener) {
        new AsyncTask<Void, Void, List<BingWithContactSearch> >() {
            @Override
            protected List<BingWithContactSearch> doInBackground(final Void... params) {
                // Returns the repository list unchanged, with no merging or sorting.
                List<BingWithContactSearch> bingWithContactSearches = BingMessageRepository.getInstance().searchBingWithContact(context, searchValue);
                return bingWithContactSearches;
            }

            @Override
            protected void onPostExecute(List<BingWithContactSearch> bingWithContactSearches) {
                // searchKey is handed back as it was given, so a caller can tell a stale result
                // from the current query.
                searchBingMessagesListener.onSuccess(searchKey ,bingWithContactSearches);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    public void queryConfirmReceipts(String bingId, BaseQueryListener<List<ReceiptMessage>>baseQueryListener) {

        new AsyncTask<Void, Void, List<ReceiptMessage> >() {
            @Override
            protected List<ReceiptMessage> doInBackground(final Void... params) {

                // Receipts are looked up only by bingId, so the caller needs no Context.
                List<ReceiptMessage> receiptMessages = BingReceiptRepository.getInstance().queryConfirmReceipts(bingId);

                return receiptMessages;
            }

            @Override
            protected void onPostExecute(List<ReceiptMessage> receiptMessages) {
                baseQueryListener.onSuccess(receiptMessages);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * Marks the Bing as ReadStatus.AbsolutelyRead in the background; no UI refresh follows, unlike
     * clearAllUnread.
     */
    public void updateReadStatus(String bingId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {

                BingMessageRepository.getInstance().updateReadStatus(bingId, ReadStatus.AbsolutelyRead);


                return null;
            }

        }.executeOnExecutor(mDbExecutor);
    }

    public interface SearchBingWithContactListener {
        /**
         * 查询Bing联系人回调
         */
        void onSuccess(String keyword, List<BingWithContactSearch> searchBingWithContacts);
    }

    public interface SearchMessagesListener {
        /**
         * 查询Bing消息回调
         */
        void onSuccess(String keyword, List<SearchBingItem> chatPostMessages);
    }
}
