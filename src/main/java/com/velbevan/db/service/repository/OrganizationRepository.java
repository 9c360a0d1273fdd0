/*
 * Stores organizations as rows converted by OrganizationDBHelper, either one at a time or in a
 * batch inside one transaction. It reads them back by org code, or for a given user by joining
 * against the membership rows that OrgRelationShipRepository writes. Every write replaces the row
 * it clashes with.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.OrgRelationshipDBHelper;
import com.velbevan.db.service.dbHelper.OrganizationDBHelper;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The local organizations (organization_), and those of a user through org_relationship_.
 */
public class OrganizationRepository extends W6sBaseRepository {

    private static OrganizationRepository sInstance = new OrganizationRepository();

    public static OrganizationRepository getInstance() {
        return sInstance;
    }

    public interface OnLocalOrganizationListener {

        void onLocalOrganizationCallback(Object[] result);
    }

    /**
     * Adds or replaces the organization of the same org code.
     */
    public boolean insertOrganization(Organization organization) {
        // The result is true unless insertWithOnConflict returns -1.
        return -1 != getWritableDatabase().insertWithOnConflict(OrganizationDBHelper.TABLE_NAME, null, OrganizationDBHelper.getContentValues(organization), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean batchInsertOrganizations(List<Organization> organizations) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (Organization organization : organizations) {
                // The per-row results are ignored, so only an exception makes the batch return
                // false.
                db.insertWithOnConflict(OrganizationDBHelper.TABLE_NAME, null, OrganizationDBHelper.getContentValues(organization), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block ends the transaction without marking it successful, so the batch
            // is not committed.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public Organization queryOrganizationByOrgCode(String orgCode) {
        String sql = "select * from " + OrganizationDBHelper.TABLE_NAME + " where " + OrganizationDBHelper.DBColumn.ORG_CODE + " = ?";
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{orgCode});
            // Only the first matching row is converted, and the result is null when none matches.
            // The finally block closes the cursor even after the return.
            if (cursor.moveToFirst()) {
                return OrganizationDBHelper.fromCursor(cursor);
            }
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * The organizations the user belongs to, in their sort order.
     */
    public List<Organization> queryOrganizationsByUserId(String userId) {
        List<Organization> organizations = new ArrayList<>();
        // The comma join keeps only the organizations that have a membership row for the user. The
        // query has no distinct, so two membership rows for the same org code make that
        // organization appear twice. For example, a user with memberships in A and B gets A and B,
        // ordered by their sort order.
        String sql = "select o.* from " + OrganizationDBHelper.TABLE_NAME + " o, " + OrgRelationshipDBHelper.TABLE_NAME + " r"
                + " where o." + OrganizationDBHelper.DBColumn.ORG_CODE + " = r." + OrgRelationshipDBHelper.DBColumn.ORG_CODE
                + " and r." + OrgRelationshipDBHelper.DBColumn.USER_ID + " = ?"
                + " order by o." + OrganizationDBHelper.DBColumn.SORT_ORDER;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{userId});
            while (cursor.moveToNext()) {
                organizations.add(OrganizationDBHelper.fromCursor(cursor));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return organizations;
    }
}
