/*
 * Stores and loads workbench card content in the workbench_card_data_ table. Loading reads every
 * row and maps each one, with the given workbench, to card content. Saving converts content to
 * column values and inserts it, replacing any row it conflicts with.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.WorkbenchCardDataDbHelper;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchRepository extends W6sBaseRepository {

    public static List<? extends IWorkbenchCardContent> queryWorkbenchCardContents(Workbench workbench) {

        List<IWorkbenchCardContent> result = new ArrayList<>();

        String sql = "select * from workbench_card_data_";

        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{});

            // Rows the helper maps to null are skipped, so the list may be shorter than the row
            // count. An empty table yields an empty list.
            while (cursor.moveToNext()) {
                IWorkbenchCardContent cardContent = WorkbenchCardDataDbHelper.fromCursor(cursor, workbench);
                if (null != cardContent) {
                    result.add(cardContent);
                }
            }

        } finally {

            // The cursor is closed in finally so it is released even if mapping throws. It is null
            // only if rawQuery failed before assignment.
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;

    }

    public static boolean insertOrUpdateWorkbenchCardContent(IWorkbenchCardContent content) {
        ContentValues contentValues = WorkbenchCardDataDbHelper.getContentValue(content);
        // insertWithOnConflict returns -1 on error, so false means nothing was written.
        return getWritableDatabase().insertWithOnConflict("workbench_card_data_", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
