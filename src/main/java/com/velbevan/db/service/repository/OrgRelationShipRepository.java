/*
 * Writes a batch of a user's organization memberships in one transaction, each row built by
 * OrgRelationshipDBHelper.getContentValues and replacing any row it clashes with.
 * OrganizationRepository and UserRepository read these rows in their joins.
 */
package com.velbevan.db.service.repository;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.OrgRelationshipDBHelper;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.db.SQLiteDatabase;

import java.util.List;

/**
 * The org_relationship_ table: a user's memberships of organizations.
 */
public class OrgRelationShipRepository extends W6sBaseRepository {

    private static OrgRelationShipRepository sInstance = new OrgRelationShipRepository();

    public static OrgRelationShipRepository getInstance() {
        return sInstance;
    }

    public boolean batchInsertRelation(List<OrgRelationship> orgRelationships) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (OrgRelationship orgRelationship : orgRelationships) {
                // The -1 result of each insert is ignored, so only an exception makes the batch
                // fail.
                db.insertWithOnConflict(OrgRelationshipDBHelper.TABLE_NAME, null, OrgRelationshipDBHelper.getContentValues(orgRelationship), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return and ends the transaction without
            // marking it successful.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }
}
