/*
 * Stores pinned chat messages in the pin_ table and reads them back through one shared static
 * instance. Each query runs parameterised SQL, maps every row with PinDBHelper.fromCursor and
 * closes the cursor in a finally block, so it is released even if mapping throws. List queries
 * return the newest pins first, by time_. Writes go through insertPinData, which
 * batchInsertPinListData calls once per item inside a single transaction.
 */
package com.velbevan.db.service.repository.pin;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.pin.PinDBHelper;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;

public class PinRepository extends W6sBaseRepository {
  private static PinRepository pinRepository = new PinRepository();

  public static PinRepository getInstance() {
    return pinRepository;
  }

  /**
   * Returns an empty list, never null, when the chat has no pins.
   */
  public ArrayList<PinMessageData> queryAllPinListByChatId(String chatId) {
    Cursor cursor = null;
    ArrayList<PinMessageData> pinMessageDatas = new ArrayList<>();
    try {
      SQLiteDatabase db = getWritableDatabase();
      String sql = "select * from pin_ where chat_id_ = ? order by time_ DESC";
      cursor = db.rawQuery(sql, new String[]{chatId});
      if (null != cursor) {
        while (cursor.moveToNext()) {
          PinMessageData pinMessageData = PinDBHelper.fromCursor(cursor);
          pinMessageDatas.add(pinMessageData);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return pinMessageDatas;
  }

  public PinMessageData queryPinByMsgId(String chatId, String msgId) {
    Cursor cursor = null;
    PinMessageData pinMessageData = null;
    try {
      SQLiteDatabase db = getWritableDatabase();
      String sql = "select * from pin_"
          + " where chat_id_ = ? and "
          + "msg_id_ = ? ";
      cursor = db.rawQuery(sql, new String[]{chatId, msgId});
      if (null != cursor) {
        // If several rows match, each one overwrites the last, so the final row wins; the result
        // stays null when nothing matches.
        while (cursor.moveToNext()) {
          pinMessageData = PinDBHelper.fromCursor(cursor);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return pinMessageData;
  }

  public ArrayList<PinMessageData> queryPinListBySearch(String chatId, String searchValue) {
    Cursor cursor = null;
    ArrayList<PinMessageData> pinMessageDatas = new ArrayList<>();
    try {
      SQLiteDatabase db = getWritableDatabase();
      String sql = "select * from pin_ where chat_id_ = ? and searchable_text_ like ? order by time_ DESC";
      // Wrapping the value in % gives a substring match, and any % or _ inside searchValue also
      // acts as a wildcard; a null searchValue is concatenated as the text "null".
      cursor = db.rawQuery(sql, new String[]{chatId, "%" + searchValue + "%"});
      if (null != cursor) {
        while (cursor.moveToNext()) {
          PinMessageData pinMessageData = PinDBHelper.fromCursor(cursor);
          pinMessageDatas.add(pinMessageData);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return pinMessageDatas;
  }

  public boolean insertPinData(PinMessageData pinMessageData) {
    SQLiteDatabase db = this.getWritableDatabase();
    // 5: replace on conflict
    long ret = db.insertWithOnConflict("pin_", null, PinDBHelper.getContentValues(pinMessageData), 5);
    // A return of -1 from the insert is reported as false.
    return ret != -1;
  }

  public boolean batchInsertPinListData(ArrayList<PinMessageData> pinMessageDatas) {
    SQLiteDatabase db = getWritableDatabase();
    // An empty list commits nothing and still returns true.
    try {
      db.beginTransaction();
      for (PinMessageData pinMessageData : pinMessageDatas) {
        // The boolean each insert returns is not checked, so only an exception makes this method
        // return false.
        insertPinData(pinMessageData);
      }
      db.setTransactionSuccessful();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // When an exception skipped setTransactionSuccessful, ending the transaction here leaves the
      // inserted rows uncommitted.
      db.endTransaction();
    }
    return false;
  }

  public boolean removePin(PinMessageData pinMessageData) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Matches all three keys, so returns true only if that exact pin existed.
    return db.delete("pin_", "chat_id_=? and msg_id_=? and pin_id_=?", new String[]{pinMessageData.chatId, pinMessageData.msgId, pinMessageData.pinId}) != 0;
  }

  public boolean removePin(String chatId, String msgId) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Without a pin id, this deletes every pin row of the message in the chat.
    return db.delete("pin_", "chat_id_=? and msg_id_=? ", new String[]{chatId, msgId}) != 0;
  }

}
