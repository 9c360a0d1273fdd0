/*
 * Holds one process-wide LruCache of organizations keyed by mOrgCode, limited to mMaxMemory / 10
 * entries. Setting an organization whose code is already cached replaces the earlier one.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;

public class OrgCache extends BaseCache {

    private static OrgCache sInstance = new OrgCache();

    private LruCache<String, Organization> mCache;

    private OrgCache() {
        mCache = new LruCache<>(mMaxMemory / 10);
    }

    public static OrgCache getInstance() {
        return sInstance;
    }

    public void setOrganization(Organization organization) {
        mCache.put(organization.mOrgCode, organization);
    }

    public void clear() {
        mCache.evictAll();
    }
}
