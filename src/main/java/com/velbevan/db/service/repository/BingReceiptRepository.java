/*
 * Stores bing confirmation receipts by calling the generic receipt repository methods with
 * BING_IDENTIFIER. Confirmation lookups go through queryGroupReceiptMessages with a bing id and an
 * optional sender. batchInsertReceipt writes receipts into the bing receipt table within one
 * transaction.
 */
package com.velbevan.db.service.repository;

import com.velbevan.db.service.dbHelper.ReceiptDBHelper;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingReceiptRepository extends ReceiptRepository {

    public static final String BING_IDENTIFIER = "bing_receipt";

    private static BingReceiptRepository sReceiptRepository = new BingReceiptRepository();

    public static BingReceiptRepository getInstance() {
        return sReceiptRepository;
    }

    /**
     * Returns each confirming sender once. The HashSet removes senders with several receipts, so
     * the list order does not follow the query order.
     */
    public List<String> queryConfirmList(String bingId) {
        Set<String> froms = new HashSet<>();
        List<ReceiptMessage> receiptMessages = queryConfirmReceipts(bingId);
        for (ReceiptMessage receiptMessage : receiptMessages) {
            froms.add(receiptMessage.receiveFrom);
        }

        return new ArrayList<>(froms);
    }

    public List<ReceiptMessage> queryConfirmReceipts(String bingId) {
        return queryGroupReceiptMessages(BING_IDENTIFIER, bingId, null);
    }

    /**
     * True when at least one receipt exists for this bing from this sender.
     */
    public boolean queryConfirm(String bingId, String from) {
        List<ReceiptMessage> receiptMessages = queryGroupReceiptMessages(BING_IDENTIFIER, bingId, from);
        return !ListUtil.isEmpty(receiptMessages);
    }


    /**
     * Creates the bing receipt table before the transaction, then inserts or replaces each
     * receipt. Individual insert results are not checked, and any exception rolls back the batch
     * and returns false. An empty list returns true.
     */
    @Override
    public boolean batchInsertReceipt(List<ReceiptMessage> receipts) {
        SQLiteDatabase db = getWritableDatabase();

        String tableName = ReceiptMessage.getMessageTableName(BING_IDENTIFIER);
        createReceiptMessageIfNecessary(BING_IDENTIFIER);
        try {
            db.beginTransaction();

            for (ReceiptMessage receiptMessage : receipts) {
                // 5: replace on conflict
                getWritableDatabase().insertWithOnConflict(tableName, null, ReceiptDBHelper.getContentValues(receiptMessage), 5);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("Result", e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;

    }
}
