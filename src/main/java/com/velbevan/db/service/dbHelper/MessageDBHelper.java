/*
 * Turns chat messages into rows of a per-session message table and back. getContentValues copies
 * the queryable fields into their own columns, and puts the whole message, serialized with sGson,
 * into msg_data_ beside its class name in msg_class_. fromCursor loads that class and parses
 * msg_data_ into it, then overwrites chatStatus and read from the status_ and read_ columns, so
 * those columns, not the JSON, decide the restored state. SQL_CREATE_FORMAT takes the table name
 * through its %s.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.lang.reflect.Type;

/**
 * Rows of a message table (one table per session identifier, see Message.getMessageTableName): the
 * message's columns for queries, and the whole message (its @Expose fields) with its class to read it back.
 */
public class MessageDBHelper {

    private static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(ChatPostMessage.class, new NestedMessageAdapter()).create();

    /**
     * A message held in another (a quote's quoted message) is kept with its class, to be read back
     * as that class.
     */
    private static class NestedMessageAdapter implements JsonSerializer<ChatPostMessage>, JsonDeserializer<ChatPostMessage> {

        @Override
        public JsonElement serialize(ChatPostMessage message, Type type, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty(DBColumn.MSG_CLASS, message.getClass().getName());
            // Serializing with the runtime class writes the subclass's own fields, giving an
            // object such as {"msg_class_": class name, "msg_data_": {...}}.
            json.add(DBColumn.MSG_DATA, context.serialize(message, message.getClass()));
            return json;
        }

        @Override
        public ChatPostMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Reading needs both keys: the class named by msg_class_ is loaded and msg_data_
                // is parsed as it. An unknown class name is rethrown as JsonParseException.
                Class<?> clazz = Class.forName(json.getAsJsonObject().get(DBColumn.MSG_CLASS).getAsString());
                return context.deserialize(json.getAsJsonObject().get(DBColumn.MSG_DATA), clazz);
            } catch (ClassNotFoundException e) {
                throw new JsonParseException(e);
            }
        }
    }

    public static final String SQL_CREATE_FORMAT = "create table if not exists %s (" +
            DBColumn.MSG_ID + " text primary key " +
            "," + DBColumn.FROM + " text " +
            "," + DBColumn.TO + " text " +
            "," + DBColumn.DELIVERY_TIME + " integer " +
            "," + DBColumn.BODY_TYPE + " text " +
            "," + DBColumn.STATUS + " integer " +
            "," + DBColumn.READ + " integer " +
            "," + DBColumn.SEARCHABLE_TEXT + " text " +
            "," + DBColumn.MSG_CLASS + " text " +
            "," + DBColumn.MSG_DATA + " text " +
            ") ";

    public static ContentValues getContentValues(ChatPostMessage message) {
        ContentValues cv = new ContentValues();
        // deliveryId becomes msg_id_, the table's primary key, so each delivery id has at most one
        // row.
        cv.put(DBColumn.MSG_ID, message.deliveryId);
        cv.put(DBColumn.FROM, message.from);
        cv.put(DBColumn.TO, message.to);
        cv.put(DBColumn.DELIVERY_TIME, message.deliveryTime);
        // A message without a body type stores NULL in body_type_ instead of failing.
        cv.put(DBColumn.BODY_TYPE, null == message.mBodyType ? null : message.mBodyType.stringValue());
        // status_ and read_ hold each enum's intValue, while fromCursor reads them back as
        // ordinals, so both must stay equal for the round trip to hold.
        cv.put(DBColumn.STATUS, message.chatStatus.intValue());
        cv.put(DBColumn.READ, message.read.intValue());
        // searchable_text_ is the column that text searches match with LIKE, as in
        // BingReplyRepository.searchBingReplyMessages.
        cv.put(DBColumn.SEARCHABLE_TEXT, message.getSearchAbleString());
        cv.put(DBColumn.MSG_CLASS, message.getClass().getName());
        cv.put(DBColumn.MSG_DATA, sGson.toJson(message));
        return cv;
    }

    /**
     * The stored message with the row's status and read state (their int values are the enum ordinals); null when its class or data can't be read.
     */
    public static ChatPostMessage fromCursor(Context context, Cursor cursor) {
        try {
            // The class name stored at write time is loaded by reflection to restore the exact
            // subclass. A row whose class can no longer be found ends in the catch and reads as
            // null.
            Class<?> clazz = Class.forName(cursor.getString(cursor.getColumnIndex(DBColumn.MSG_CLASS)));
            ChatPostMessage message = (ChatPostMessage) sGson.fromJson(cursor.getString(cursor.getColumnIndex(DBColumn.MSG_DATA)), clazz);
            // A stored number beyond the enum's values throws here, and through the catch the
            // whole row reads as null.
            message.chatStatus = ChatStatus.values()[cursor.getInt(cursor.getColumnIndex(DBColumn.STATUS))];
            message.read = ReadStatus.values()[cursor.getInt(cursor.getColumnIndex(DBColumn.READ))];
            return message;
        } catch (Exception e) {
            // Any failure, such as a missing column, an unknown class or bad JSON, is printed and
            // turned into null, so callers must skip null entries.
            e.printStackTrace();
            return null;
        }
    }

    public class DBColumn {
        public static final String MSG_ID = "msg_id_";
        public static final String FROM = "from_";
        public static final String TO = "to_";
        public static final String DELIVERY_TIME = "delivery_time_";
        public static final String BODY_TYPE = "body_type_";
        public static final String STATUS = "status_";
        public static final String READ = "read_";
        public static final String SEARCHABLE_TEXT = "searchable_text_";
        public static final String MSG_CLASS = "msg_class_";
        public static final String MSG_DATA = "msg_data_";
    }
}
