/*
 * Stores discussion member tags as rows keyed by tag id, template id and discussion id, each row
 * holding a name and a sort order. Schema handling mirrors the feature map helper: onCreate
 * executes the create statement, and onUpgrade creates the table only for old versions below 450.
 * getContentValues pairs a tag with the caller's discussion and template ids. fromCursor rebuilds
 * a tag from the id, name and sort columns, reading each one only when the cursor contains it.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

public class DiscussionTagMapDbHelper implements DBHelper {

    private static final String TAG = "DiscussionTagMapDbHelper";

    public static final String TABLE_NAME = "discussion_tag_map_";

    public class DBColumn {
        public static final String DISCUSSION_ID = "discussion_id_";
        public static final String TEMPLATE_ID = "template_id_";
        public static final String ID = "id_";
        public static final String NAME = "name_";
        public static final String SORT = "sort_";
    }

    /**
     * The key is the triple of tag id, template id and discussion id, so one tag id may appear
     * under many discussions and templates but only once for each pair.
     */
    private static final String SQL_EXEC =
            new StringBuilder()
                    .append("create table " + TABLE_NAME + " ( ")
                    .append(DBColumn.DISCUSSION_ID + " text ,")
                    .append(DBColumn.TEMPLATE_ID + " text ,")
                    .append(DBColumn.ID + " text ,")
                    .append(DBColumn.NAME + " text ,")
                    .append(DBColumn.SORT + " integer ,")
                    .append(" primary key ")
                    .append(" ( ")
                    .append(
                            DBColumn.ID + ","
                            + DBColumn.TEMPLATE_ID + ","
                            + DBColumn.DISCUSSION_ID
                    )
                    .append(" )  ) ")
                    .toString();

    public DiscussionTagMapDbHelper() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (450 > oldVersion) {
            BaseDatabaseHelper.createTable(db, SQL_EXEC);
        }
    }


    /**
     * Only id, name and sort are copied back. The discussion and template id columns are not read
     * into the tag.
     */
    public static DiscussionMemberTag fromCursor(Cursor cursor) {
        DiscussionMemberTag discussionMemberTag = new DiscussionMemberTag();
        // A column index of -1 means the cursor's projection lacks that column, and the field is
        // then skipped.
        int idIndex = cursor.getColumnIndex(DBColumn.ID);
        if(idIndex != -1) {
            discussionMemberTag.setId(cursor.getString(idIndex));
        }

        int nameIndex = cursor.getColumnIndex(DBColumn.NAME);
        if(nameIndex != -1) {
            discussionMemberTag.setName(cursor.getString(nameIndex));
        }

        int rangeIndex = cursor.getColumnIndex(DBColumn.NAME);
        if(rangeIndex != -1) {
            discussionMemberTag.setName(cursor.getString(rangeIndex));
        }

        int sortIndex = cursor.getColumnIndex(DBColumn.SORT);
        if(sortIndex != -1) {
            // Sort is read as a long and narrowed to int, matching the integer column type.
            discussionMemberTag.setSort((int) cursor.getLong(sortIndex));
        }


        return discussionMemberTag;
    }

    /**
     * The discussion and template ids come from the caller and, together with the tag's id, form
     * the row's primary key. Writing the same tag under another discussion therefore creates a
     * separate row.
     */
    public static ContentValues getContentValues(String discussionId, String templateId, DiscussionMemberTag discussionMemberTag) {

        ContentValues values = new ContentValues();

        values.put(DBColumn.DISCUSSION_ID, discussionId);
        values.put(DBColumn.TEMPLATE_ID, templateId);
        values.put(DBColumn.ID, discussionMemberTag.getId());
        values.put(DBColumn.NAME, discussionMemberTag.getName());
        values.put(DBColumn.SORT, discussionMemberTag.getSort());

        return values;
    }

}
