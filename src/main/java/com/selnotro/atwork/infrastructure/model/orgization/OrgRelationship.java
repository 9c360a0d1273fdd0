/*
 * Stores a user-to-organization link with a type code, and builds one link per organization for a
 * whole list.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's membership of an organization, as stored locally.
 */
public class OrgRelationship {

    public String mUserId;

    public String mOrgCode;

    public int mType;

    public OrgRelationship(String userId, String orgCode, int type) {
        mUserId = userId;
        mOrgCode = orgCode;
        mType = type;
    }

    /**
     * Keeps the list order and gives every entry the same user id and type; an empty organization
     * list gives an empty result.
     */
    public static List<OrgRelationship> produceOrgRelationshipListByOrgList(String userId, int type, List<Organization> orgList) {
        List<OrgRelationship> relationshipList = new ArrayList<>();
        for (Organization organization : orgList) {
            relationshipList.add(new OrgRelationship(userId, organization.mOrgCode, type));
        }
        return relationshipList;
    }
}
