/*
 * Maps the discussion_template_map_ table, which links discussion templates to discussions: each
 * row holds one template's fields plus a discussion id, keyed by the pair of template id and
 * discussion id. onCreate and onUpgrade build and migrate the schema. getContentValues turns a
 * discussion id and a template into a row for writing. fromCursor rebuilds a template from a
 * cursor row, and dataPairFromCursor rebuilds a discussion-id and template pair. The create
 * statement, the writer and the readers all use the column names in DBColumn, so they must change
 * together.
 */
package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

public class DiscussionTemplateMapDbHelper implements DBHelper {
    private static final String TAG = DiscussionTemplateMapDbHelper.class.getSimpleName();

    public static final String TABLE_NAME = "discussion_template_map_";

    /**
     * The composite key lets one template id appear once per discussion, so writing the same id
     * for the same discussion collides with the stored row. i18n_ is declared blob but receives
     * the JSON text that getContentValues writes.
     */
    private static final String SQL_EXEC = "create table discussion_template_map_ (" +
            " discussion_id_ text " +
            ",id_ text " +
            ",domain_id_ text " +
            ",name_ text " +
            ",i18n_ blob " +
            ",avatar_ text " +
            ",icon_ text " +
            ",label_ text " +
            ",desc_ text " +
            ",disabled_ integer " +
            ",create_time_ integer " +
            ",modify_time_ integer " +
            ",tag_pinned_ integer " +
            ",role_pinned_ integer " +
            ",feature_pinned_ integer " +
            ",scope_pinned_ integer " +
            ", primary key " +
            " ( id_,discussion_id_ ) " +
            " ) ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New databases get the full current schema in one statement, scope_pinned_ included.
        db.execSQL(SQL_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than 450 have no such table yet, so it is created through the shared
        // helper.
        if(450 > oldVersion) {
            BaseDatabaseHelper.createTable(db, SQL_EXEC);

            // Raising oldVersion to 450 makes the steps below treat the just-created table as a
            // 450 table, so they run in order after it.
            oldVersion = 450;
        }


        // scope_pinned_ came in at 451; it is added as an integer column, which fromCursor reads
        // as a flag.
        if(451 > oldVersion) {
            String query = " integer ";
            BaseDatabaseHelper.addColumnToTable(db, TABLE_NAME, DBColumn.SCOPE_PINNED, query);
        }
    }

    /**
     * Returns null instead of a pair when the cursor has no discussion_id_ column, for example
     * when the query selected only template columns. The template is built first, but in that case
     * it is dropped.
     */
    public static Pair<String, DiscussionTemplate> dataPairFromCursor(Cursor cursor) {
        DiscussionTemplate iconTemplate = fromCursor(cursor);

        int index = cursor.getColumnIndex(DBColumn.DISCUSSION_ID);
        if(-1 != index) {
            String discussionId = cursor.getString(index);
            return new Pair(discussionId, iconTemplate);

        }

        return null;
    }

    /**
     * Each column is optional: getColumnIndex gives -1 for a column the query did not select, and
     * that field keeps whatever new DiscussionTemplate sets. Flags count as true only for the
     * exact value 1, so a stored 0 or 2 gives false. The cursor must already be on a row, because
     * nothing here moves it.
     */
    public static DiscussionTemplate fromCursor(Cursor cursor) {
        DiscussionTemplate iconTemplate = new DiscussionTemplate();
        int index = cursor.getColumnIndex(DBColumn.ID);
        if (-1 != index) {
            String id = cursor.getString(index);
            iconTemplate.setId(id);
        }

        index = cursor.getColumnIndex(DBColumn.DOMAIN_ID);
        if (-1 != index) {
            String domainId = cursor.getString(index);
            iconTemplate.setDomainId(domainId);
        }

        index = cursor.getColumnIndex(DBColumn.NAME);
        if (-1 != index) {
            String name = cursor.getString(index);
            iconTemplate.setName(name);
        }

        index = cursor.getColumnIndex(DBColumn.I18N);
        if (-1 != index) {
            // i18n_ holds JSON text. Only the getTwName and getEnName values are copied from it,
            // and if parsing yields null both names stay unset.
            String i18nJson = cursor.getString(index);
            CommonI18nInfoData i18nInfoData = JsonUtil.fromJson(i18nJson, CommonI18nInfoData.class);

            if(null != i18nInfoData) {
                iconTemplate.setTwName(i18nInfoData.getTwName());
                iconTemplate.setEnName(i18nInfoData.getEnName());
            }
        }

        index = cursor.getColumnIndex(DBColumn.AVATAR);
        if (-1 != index) {
            String avatar = cursor.getString(index);
            iconTemplate.setAvatar(avatar);
        }


        index = cursor.getColumnIndex(DBColumn.ICON);
        if (-1 != index) {
            String icon = cursor.getString(index);
            iconTemplate.setIcon(icon);
        }


        index = cursor.getColumnIndex(DBColumn.LABEL);
        if (-1 != index) {
            String label = cursor.getString(index);
            iconTemplate.setLabel(label);
        }

        index = cursor.getColumnIndex(DBColumn.DESC);
        if (-1 != index) {
            String desc = cursor.getString(index);
            iconTemplate.setDesc(desc);
        }

        index = cursor.getColumnIndex(DBColumn.DISABLED);
        if (-1 != index) {
            // Integer flag: 1 means disabled, and any other value reads as not disabled.
            iconTemplate.setDisabled(1 == cursor.getInt(index));
        }

        index = cursor.getColumnIndex(DBColumn.CREATE_TIME);
        if (-1 != index) {
            long createTime = cursor.getLong(index);
            iconTemplate.setCreateTime(createTime);
        }

        index = cursor.getColumnIndex(DBColumn.MODIFY_TIME);
        if (-1 != index) {
            long modifyTime = cursor.getLong(index);
            iconTemplate.setModifyTime(modifyTime);
        }

        index = cursor.getColumnIndex(DBColumn.TAG_PINNED);
        if (-1 != index) {
            iconTemplate.setTagPinned(1 == cursor.getInt(index));
        }


        index = cursor.getColumnIndex(DBColumn.ROLE_PINNED);
        if (-1 != index) {
            iconTemplate.setRolePinned(1 == cursor.getInt(index));
        }

        index = cursor.getColumnIndex(DBColumn.FEATURE_PINNED);
        if (-1 != index) {
            iconTemplate.setFeaturePinned(1 == cursor.getInt(index));
        }

        index = cursor.getColumnIndex(DBColumn.SCOPE_PINNED);
        if (-1 != index) {
            iconTemplate.setScopePinned(1 == cursor.getInt(index));
        }

        return iconTemplate;
    }


    /**
     * Builds one row for an insert or replace. The discussion id is stored beside the template id,
     * so the same template can be kept under many discussions. The whole i18n info is serialized
     * to JSON, which fromCursor parses back into the tw and en names. Every column is put, so
     * writing these values overwrites all fields, and a null String from a getter is written as
     * NULL.
     */
    public static ContentValues getContentValues(String discussionId, DiscussionTemplate iconTemplate) {
        ContentValues values = new ContentValues();
        values.put(DBColumn.DISCUSSION_ID, discussionId);

        values.put(DBColumn.ID, iconTemplate.getId());
        values.put(DBColumn.DOMAIN_ID, iconTemplate.getDomainId());
        values.put(DBColumn.NAME, iconTemplate.getName());
        values.put(DBColumn.I18N, JsonUtil.toJson(iconTemplate.getI18nInfo()));
        values.put(DBColumn.AVATAR, iconTemplate.getAvatar());
        values.put(DBColumn.ICON, iconTemplate.getIcon());
        values.put(DBColumn.LABEL, iconTemplate.getLabel());
        values.put(DBColumn.DESC, iconTemplate.getDesc());
        values.put(DBColumn.DISABLED, iconTemplate.getDisabled());
        values.put(DBColumn.CREATE_TIME, iconTemplate.getCreateTime());
        values.put(DBColumn.MODIFY_TIME, iconTemplate.getModifyTime());
        values.put(DBColumn.TAG_PINNED, iconTemplate.getTagPinned());
        values.put(DBColumn.ROLE_PINNED, iconTemplate.getRolePinned());
        values.put(DBColumn.FEATURE_PINNED, iconTemplate.getFeaturePinned());
        values.put(DBColumn.SCOPE_PINNED, iconTemplate.getScopePinned());
        return values;
    }

    /**
     * Column names shared by SQL_EXEC, fromCursor and getContentValues. Each value must equal the
     * name in the create statement exactly, trailing underscore included.
     */
    public class DBColumn {
        public static final String DISCUSSION_ID = "discussion_id_";
        public static final String ID = "id_";
        public static final String DOMAIN_ID = "domain_id_";
        public static final String NAME = "name_";
        public static final String I18N = "i18n_";
        public static final String AVATAR = "avatar_";
        public static final String ICON = "icon_";
        public static final String LABEL = "label_";
        public static final String DESC = "desc_";
        public static final String DISABLED = "disabled_";
        public static final String CREATE_TIME = "create_time_";
        public static final String MODIFY_TIME = "modify_time_";
        public static final String TAG_PINNED = "tag_pinned_";
        public static final String ROLE_PINNED = "role_pinned_";
        public static final String FEATURE_PINNED = "feature_pinned_";
        public static final String SCOPE_PINNED = "scope_pinned_";
    }
}
