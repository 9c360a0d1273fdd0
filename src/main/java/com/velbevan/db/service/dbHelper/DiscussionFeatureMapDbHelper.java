/*
 * Stores discussion features as rows of a SQLite table and converts between those rows and
 * DiscussionFeature objects. onCreate builds the table on a fresh database, and onUpgrade adds it
 * when upgrading from a schema version below 450. getContentValues flattens a feature into column
 * values: it joins the layouts with commas and writes the definitions as JSON bytes. fromCursor
 * reverses this by splitting the layout text on commas and parsing the definitions blob back with
 * JsonUtil. Each column is read only when the cursor's projection contains it, so a partial query
 * leaves the setters for the missing columns uncalled.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

import java.util.Arrays;

public class DiscussionFeatureMapDbHelper implements DBHelper {

    private static final String TAG = "DiscussionFeatureMapDbHelper";

    public static final String TABLE_NAME = "discussion_feature_map_";

    /**
     * Column names shared by the create statement, fromCursor and getContentValues, so renaming
     * one changes the schema and both mapping directions at once.
     */
    public class DBColumn {
        public static final String DISCUSSION_ID = "discussion_id_";
        public static final String TEMPLATE_ID = "template_id_";
        public static final String ID = "id_";
        public static final String NAME = "name_";
        public static final String ICON = "icon_";
        public static final String SORT = "sort_";
        public static final String FEATURE = "feature_";
        public static final String LAYOUT = "layout_";
        public static final String DEFINITIONS = "definitions_";
        /**
         * features 字段处理: <p/>
         * 无法确认的字段, 将数据直接存储到本地
         * */
        public static final String RAW_FEATURE_DATA = "raw_feature_data_";
    }

    /**
     * The composite primary key (id, discussion id, template id) lets the same feature id appear
     * once per discussion and template pair. A second insert with an identical triple conflicts
     * with the existing row. Definitions and raw feature data are blobs that hold the bytes of
     * strings.
     */
    private static final String SQL_EXEC =
            new StringBuilder()
                    .append("create table " + TABLE_NAME + " ( ")
                    .append(DBColumn.DISCUSSION_ID + " text ,")
                    .append(DBColumn.TEMPLATE_ID + " text ,")
                    .append(DBColumn.ID + " text ,")
                    .append(DBColumn.FEATURE + " text ,")
                    .append(DBColumn.NAME + " text ,")
                    .append(DBColumn.ICON + " text ,")
                    .append(DBColumn.SORT + " integer ,")
                    .append(DBColumn.LAYOUT + " text ,")
                    .append(DBColumn.DEFINITIONS + " blob ,")
                    .append(DBColumn.RAW_FEATURE_DATA + " blob ,")
                    .append(" primary key ")
                    .append(" ( ")
                    .append(
                            DBColumn.ID + ","
                            + DBColumn.DISCUSSION_ID + ","
                            + DBColumn.TEMPLATE_ID
                    )
                    .append(" )  ) ")
                    .toString();


    public DiscussionFeatureMapDbHelper() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is created only when upgrading from a version below 450. Upgrades that start
        // at 450 or later leave this table untouched.
        if (450 > oldVersion) {
            BaseDatabaseHelper.createTable(db, SQL_EXEC);
        }
    }

    public static DiscussionFeature fromCursor(Cursor cursor) {
        DiscussionFeature discussionFeature = new DiscussionFeature();

        // getColumnIndex returns -1 when the cursor's projection lacks the column, and each guard
        // below relies on that to skip the field.
        int idIndex = cursor.getColumnIndex(DBColumn.ID);
        if(idIndex != -1) {
            discussionFeature.setId(cursor.getString(idIndex));
        }

        int nameIndex = cursor.getColumnIndex(DBColumn.NAME);
        if(nameIndex != -1) {
            discussionFeature.setName(cursor.getString(nameIndex));
        }

        int iconColumn = cursor.getColumnIndex(DBColumn.ICON);
        if(iconColumn != -1) {
            discussionFeature.setIcon(cursor.getString(iconColumn));
        }

        int sortColumn = cursor.getColumnIndex(DBColumn.SORT);
        if(sortColumn != -1) {
            // Sort is stored as an SQLite integer, read as a long and narrowed to int.
            discussionFeature.setSort((int) cursor.getLong(sortColumn));
        }

        int column = cursor.getColumnIndex(DBColumn.FEATURE);
        if(column != -1) {
            discussionFeature.setFeature(cursor.getString(column));
        }

        int layoutColumn = cursor.getColumnIndex(DBColumn.LAYOUT);
        if (layoutColumn != -1) {
            String layoutsStr = cursor.getString(layoutColumn);
            // Null or empty layout text leaves layouts unset. Text such as "a,b" becomes the
            // fixed-size list [a, b].
            if (!StringUtils.isEmpty(layoutsStr)) {
                discussionFeature.setLayouts(Arrays.asList(layoutsStr.split(",")));
            }
        }

        int definitionsColumn = cursor.getColumnIndex(DBColumn.DEFINITIONS);
        if (definitionsColumn != -1) {
            byte[] definitionBA = cursor.getBlob(definitionsColumn);
            // The blob holds JSON bytes written by getContentValues and is decoded with the
            // platform default charset, matching the getBytes call used on write.
            DiscussionDefinition definition = JsonUtil.fromJson(new String(definitionBA), DiscussionDefinition.class);
            discussionFeature.setDefinitions(definition);
        }

        int rawFeatureDataColumn = cursor.getColumnIndex(DBColumn.RAW_FEATURE_DATA);
        if (rawFeatureDataColumn != -1) {
            byte[] rawFeatureData = cursor.getBlob(rawFeatureDataColumn);
            // This column may hold null, because getContentValues writes it only when the feature
            // has raw data.
            if(rawFeatureData != null) {
                discussionFeature.setRawFeatureData(new String(rawFeatureData));
            }
        }

        return discussionFeature;
    }

    public static ContentValues getContentValues(String discussionId, String templateId, DiscussionFeature discussionFeature) {
        ContentValues values = new ContentValues();

        values.put(DBColumn.DISCUSSION_ID, discussionId);
        values.put(DBColumn.TEMPLATE_ID, templateId);
        values.put(DBColumn.ID, discussionFeature.getId());
        values.put(DBColumn.NAME, discussionFeature.getName());
        values.put(DBColumn.ICON, discussionFeature.getIcon());
        values.put(DBColumn.SORT, discussionFeature.getSort());
        values.put(DBColumn.FEATURE, discussionFeature.getFeature());
        // Layouts are stored as one comma-joined string, so a layout value containing a comma
        // would come back from fromCursor as two entries.
        values.put(DBColumn.LAYOUT, StringUtils.appendSeparatorStr(discussionFeature.getLayouts(), ","));
        // Definitions are always written, serialized to JSON and then to bytes in the default
        // charset.
        values.put(DBColumn.DEFINITIONS, JsonUtil.toJson(discussionFeature.getDefinitions()).getBytes());

        // When there is no raw data the column is left out of the values, so an inserted row gets
        // NULL there.
        if(discussionFeature.getRawFeatureData() != null) {
            values.put(DBColumn.RAW_FEATURE_DATA, discussionFeature.getRawFeatureData().getBytes());
        }

        return values;
    }
}
