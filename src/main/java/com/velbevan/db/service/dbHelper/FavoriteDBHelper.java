/*
 * Converts favorite records between the Favorite model and rows of the favorites_ table, and
 * creates that table. On writing, getContentValues puts each field in its column and turns the tag
 * and media id lists into JSON with Gson. On reading, fromCursor looks up each column by name,
 * keeps a default when a column is absent, parses the JSON lists back and rebuilds the message
 * object from the stored body with MessageCovertUtil. The create statement and both mappings use
 * the same DBColumn names, so all three must change together.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.db.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a Favorite to and from the favorites_ table. Tags and media ids are stored as JSON text,
 * and the message body is kept in DATA.
 */
public class FavoriteDBHelper implements DBHelper {


    public static final String TABLE_NAME = "favorites_";

    /**
     * fromCursor finds columns with getColumnIndex, so a name that is not in an existing table
     * gives -1 and the field keeps its default instead of failing. Only onCreate builds a table
     * with the current names, so renaming a constant here stops old tables from being read without
     * any error.
     */
    public static class DBColumn {
        public static final String FAV_ID = "fav_id_";
        public static final String MESSAGE_ID = "message_id_";
        public static final String TYPE = "type_";
        public static final String DATE = "date_";
        public static final String SOURCE_ID = "source_id_";
        public static final String SOURCE = "source_";
        public static final String SOURCE_TYPE = "source_type_";
        public static final String DATA =  "data_";

        public static final String TAGS = "tags_";
        public static final String KEYWORD = "keyword_";
        public static final String SEARCHABLE = "searchable_";
        public static final String DISABLED = "disabled_";

        public static final String COST = "cost_";
        public static final String SOURCE_DOMAIN = "source_domain_";

        public static final String MEDIA_IDS = "media_ids";

        public static final String EXTENSION1 = "extension1_";
        public static final String EXTENSION2 = "extension2_";
    }


    /**
     * The arguments fill the placeholders in order: the table name first, then seventeen columns.
     * SOURCE_DOMAIN is therefore the seventh column here, although DBColumn declares it later.
     * FAV_ID is the primary key, TYPE and DATE are integer, DATA is blob, and the rest, COST
     * included, are text.
     */
    private static final String SQL_EXEC = String.format("create table %s ( " +
            "%s text  NOT NULL  UNIQUE  primary key ," +
            "%s text ," +
            "%s integer ," +
            "%s integer ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s blob ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text ," +
            "%s text  " +
            ") ", TABLE_NAME,
            DBColumn.FAV_ID,
            DBColumn.MESSAGE_ID,
            DBColumn.TYPE,
            DBColumn.DATE,
            DBColumn.SOURCE_ID,
            DBColumn.SOURCE,
            DBColumn.SOURCE_DOMAIN,
            DBColumn.SOURCE_TYPE,
            DBColumn.DATA,
            DBColumn.TAGS,
            DBColumn.KEYWORD,
            DBColumn.SEARCHABLE,
            DBColumn.DISABLED,
            DBColumn.COST,
            DBColumn.MEDIA_IDS,
            DBColumn.EXTENSION1,
            DBColumn.EXTENSION2);

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For a database below version 22 the table is created here. The statement has no
        // if-not-exists clause, so if the table already exists execSQL throws, the catch only
        // prints the trace, and the upgrade carries on.
        if (oldVersion < 22) {
            try {
                db.execSQL(SQL_EXEC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the row for an insert or update.
     */
    public static ContentValues getContentValues(Favorite favorite) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBColumn.FAV_ID, favorite.getFavoriteId());
        contentValues.put(DBColumn.MESSAGE_ID, favorite.getMessageId());
        contentValues.put(DBColumn.TYPE, favorite.getType());
        contentValues.put(DBColumn.DATE, favorite.getDate());
        contentValues.put(DBColumn.SOURCE_ID, favorite.getSourceId());
        contentValues.put(DBColumn.SOURCE, favorite.getSource());
        contentValues.put(DBColumn.SOURCE_TYPE, favorite.getSourceType());
        contentValues.put(DBColumn.DATA, favorite.getData());
        contentValues.put(DBColumn.TAGS, new Gson().toJson(favorite.getTags()));
        contentValues.put(DBColumn.SEARCHABLE, favorite.getSearchable());
        contentValues.put(DBColumn.DISABLED, favorite.getDisabled());
        contentValues.put(DBColumn.KEYWORD, favorite.getKeyword());
        contentValues.put(DBColumn.COST, favorite.getCost());
        contentValues.put(DBColumn.SOURCE_DOMAIN, favorite.getSourceDomain());
        // Uses the same JSON array encoding as the tags, and fromCursor reads it back into a List
        // of String.
        contentValues.put(DBColumn.MEDIA_IDS, new Gson().toJson(favorite.getMediaIds()));
        // EXTENSION1 is put only when the extension is non-empty. An update with an empty
        // extension therefore leaves the stored value as it was, and an insert leaves the column
        // null, which fromCursor turns into an empty string.
        if (!TextUtils.isEmpty(favorite.getExtension())) {
            contentValues.put(DBColumn.EXTENSION1, favorite.getExtension());
        }
        return contentValues;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first. Each
     * field starts from a default: an empty string, date -1, cost 0, disabled false, an empty
     * media id list, and null tags and message. A field keeps its default when its column is not
     * in the result, so a query that selects only some columns still yields a Favorite.
     */
    public static Favorite fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        String favId = "";
        String messageId = "";
        String type = "";
        long date = -1;
        String sourceId  = "";
        String sourceDomain = "";
        String source = "";
        String sourceType = "";
        String data = "";

        PostTypeMessage postMessage = null;
        List<String> tagsString = null;
        String keyWord = "";
        String searchable = "";
        boolean disabled = false;
        long cost = 0;
        List<String> mediaIds = new ArrayList<>();
        String extension = "";



        int favoriteIndex = cursor.getColumnIndex(DBColumn.FAV_ID);
        if (favoriteIndex != -1) {
            favId = cursor.getString(favoriteIndex);
        }

        int messageIdIndex = cursor.getColumnIndex(DBColumn.MESSAGE_ID);
        if (messageIdIndex != -1) {
            messageId = cursor.getString(messageIdIndex);
        }

        // TYPE is an integer column but is read as a string; the cursor converts it, so a stored 3
        // arrives as "3".
        int typeIndex = cursor.getColumnIndex(DBColumn.TYPE);
        if (typeIndex != -1) {
            type = cursor.getString(typeIndex);
        }

        int dateIndex = cursor.getColumnIndex(DBColumn.DATE);
        if (dateIndex != -1) {
            date = cursor.getLong(dateIndex);
        }


        int sourceIdIndex = cursor.getColumnIndex(DBColumn.SOURCE_ID);
        if (sourceIdIndex != -1) {
            sourceId = cursor.getString(sourceIdIndex);
        }

        int sourceDomainIndex = cursor.getColumnIndex(DBColumn.SOURCE_DOMAIN);
        if (sourceDomainIndex != -1) {
            sourceDomain = cursor.getString(sourceDomainIndex);
        }

        int sourceIndex = cursor.getColumnIndex(DBColumn.SOURCE);
        if (sourceIndex != -1) {
            source = cursor.getString(sourceIndex);
        }

        int sourceTypeIndex = cursor.getColumnIndex(DBColumn.SOURCE_TYPE);
        if (sourceTypeIndex != -1) {
            sourceType = cursor.getString(sourceTypeIndex);
        }

        int dataIndex = cursor.getColumnIndex(DBColumn.DATA);
        if (dataIndex != -1) {
            data = cursor.getString(dataIndex);
            // Rebuilding the message needs the message id, date and type read above, so this step
            // must stay after them. If those columns were not selected, it receives an empty id,
            // date -1 and an empty type.
            postMessage =  MessageCovertUtil.covertPureBodyToMessage(messageId, date, type, data);
        }

        int tagIndex = cursor.getColumnIndex(DBColumn.TAGS);
        if (tagIndex != -1) {
            String jsonString = new String(cursor.getString(tagIndex));
            // The TypeToken gives Gson the List of String target type, the inverse of the toJson
            // call in getContentValues.
            tagsString = new Gson().fromJson(jsonString, new TypeToken<List<String>>(){}.getType());
        }

        int keywordIndex = cursor.getColumnIndex(DBColumn.KEYWORD);
        if (keywordIndex != -1) {
            keyWord = cursor.getString(keywordIndex);
        }

        int searchableIndex = cursor.getColumnIndex(DBColumn.SEARCHABLE);
        if (searchableIndex != -1) {
            searchable = cursor.getString(searchableIndex);
        }

        int disabledIndex = cursor.getColumnIndex(DBColumn.DISABLED);
        if (disabledIndex != -1) {
            // The boolean is stored as 1 or 0: only 1 gives true, and null gives false.
            disabled = 1 == cursor.getInt(disabledIndex);
        }

        int costIndex = cursor.getColumnIndex(DBColumn.COST);
        if (costIndex != -1) {
            // Cost is kept in a text column and parsed here, so "1500" becomes 1500.
            cost = Long.valueOf(cursor.getString(costIndex));
        }


        int mediaIdsIndex = cursor.getColumnIndex(DBColumn.MEDIA_IDS);
        if (mediaIdsIndex != -1) {
            String mediaIdsJsonStr = cursor.getString(mediaIdsIndex);
            // The JSON list written by getContentValues; a null or empty column keeps the empty list.
            if (!TextUtils.isEmpty(mediaIdsJsonStr)) {
                mediaIds = new Gson().fromJson(mediaIdsJsonStr, new TypeToken<List<String>>(){}.getType());
            }
        }

        int index = cursor.getColumnIndex(DBColumn.EXTENSION1);
        // A null column keeps the empty-string default, which matches the case where
        // getContentValues skipped an empty extension.
        if (index != -1 && cursor.getString(index) != null) {
            String jsonString = cursor.getString(index);
            extension = jsonString;
        }

        // The values are passed by position, so their order must follow the parameters of the
        // Favorite constructor; here sourceDomain comes before source.
        Favorite favorite = new Favorite(favId,messageId, type, date, sourceId, sourceDomain,source,sourceType, data, postMessage,tagsString,keyWord,searchable,disabled,cost,mediaIds,extension );
        return favorite;
    }

    private static ChatPostMessage getChatPostMessageByType(int type) {
        switch (type) {
            case 1:
                return new ImageChatMessage();
            case 2:
                return new MicroVideoChatMessage();
            case 3:
                return new ShareChatMessage();
            case 4:
                return new FileTransferChatMessage();
            case 5:
                return new MultipartChatMessage();
            case 6:
                return new VoiceChatMessage();
            case 7:
                return new TextChatMessage();
            default:
                return null;
        }
    }

    private static ChatPostMessage getContentMessageFromData(Context context, Cursor cursor, boolean updateFromRawMessage, ChatPostMessage result) {
        ChatPostMessage message = result;
        int dataIndex = cursor.getColumnIndex(DBColumn.DATA);
        if (dataIndex != -1) {
            byte[] dataBytes = cursor.getBlob(dataIndex);
            String data = new String(dataBytes);
            if (message instanceof UnknownChatMessage || updateFromRawMessage) {
                message = (ChatPostMessage) MessageCovertUtil.covertJsonToMessage(data);
                if (message instanceof BingPostMessage) {
                    BingPostMessage bingMessage = (BingPostMessage) message;
                    MessageCovertUtil.wrap(context, bingMessage);
                }
            } else {
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                        .create();

                message = gson.fromJson(data, message.getClass());
            }
        }

        return message;
    }

}
