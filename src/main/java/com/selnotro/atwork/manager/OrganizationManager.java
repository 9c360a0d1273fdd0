/*
 * Reads and writes the organisations kept in the local db for the login user. Lookups that answer
 * through a listener run their query on the db thread pool through AsyncTask and call back in
 * onPostExecute on the main thread. batchInsertOrganizationsToLocal and getLoginOrgCodeListSync
 * instead block the caller's thread. The current org code and login user id are read before a task
 * starts. clear empties the employee cache, which is also what queryOrgIntersectionInLoginUser
 * reads to decide membership.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.db.service.repository.OrganizationRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织数据管理
 */
public class OrganizationManager {

    private static final OrganizationManager sInstance = new OrganizationManager();

    public static OrganizationManager getInstance() {
        return sInstance;
    }

    public void batchInsertOrganizationsToLocal(List<Organization> organizations) {
        // Inserts one organisation per call, in list order, on the calling thread; an empty list
        // writes nothing.
        for (Organization organization : organizations) {
            OrganizationRepository.getInstance().insertOrganization(organization);
        }
    }

    /**
     * 查询本地的当前组织, 查到时在主线程回调
     */
    public void getLocalCurrentOrg(final Context context, final OnGetOrgListener listener) {
        // Read on the calling thread at call time, so a later switch of the current org doesn't
        // change which row this task queries.
        final String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        new AsyncTask<Void, Void, Organization>() {
            @Override
            protected Organization doInBackground(Void... params) {
                return OrganizationRepository.getInstance().queryOrganizationByOrgCode(orgCode);
            }

            @Override
            protected void onPostExecute(Organization organization) {
                // When no row matches, the listener is never called, so callers get no failure
                // signal.
                if (null != organization) {
                    listener.success(organization);
                }
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * The login user's local organizations, handed on the main thread as the first element of the result
     */
    public void getLocalOrganizations(final Context context, final OrganizationRepository.OnLocalOrganizationListener listener) {
        final String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        new AsyncTask<Void, Void, List<Organization>>() {
            @Override
            protected List<Organization> doInBackground(Void... params) {
                return OrganizationRepository.getInstance().queryOrganizationsByUserId(userId);
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                // The list arrives as element 0 of a one-element Object array, even when it is
                // empty.
                listener.onLocalOrganizationCallback(new Object[]{organizations});
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * The org codes of the login user, read from the local db on the calling thread.
     */
    public List<String> getLoginOrgCodeListSync() {
        List<String> orgCodeList = new ArrayList<>();
        // Queries the db on the calling thread and blocks it until done; the codes keep the
        // query's order.
        for (Organization organization : OrganizationRepository.getInstance().queryOrganizationsByUserId(LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()))) {
            orgCodeList.add(organization.mOrgCode);
        }
        return orgCodeList;
    }

    /**
     * Logout: the orgs are cached in OrgCache, cleared on its own; nothing is held here.
     */
    public interface OnQueryOrgListListener {
        void onSuccess(List<Organization> organizations);
    }

    /**
     * The login user's organisations in which the user is known to be employed too; the listener
     * hears on the main thread.
     */
    public void queryOrgIntersectionInLoginUser(String userId, OnQueryOrgListListener listener) {
        // The login user id is read on the calling thread before the task; userId is the other
        // user being checked.
        final String loginUserId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        new AsyncTask<Void, Void, List<Organization>>() {
            @Override
            protected List<Organization> doInBackground(Void... params) {
                List<Organization> intersection = new ArrayList<>();
                for (Organization organization : OrganizationRepository.getInstance().queryOrganizationsByUserId(loginUserId)) {
                    // An org is kept only when the employee cache holds an entry for userId in it,
                    // so the result is as full as the cache. Example: the login user is in orgs A
                    // and B and the cache holds userId only for B, giving [B].
                    if (null != EmployeeCache.getInstance().getEmpCache(userId, organization.mOrgCode)) {
                        intersection.add(organization);
                    }
                }
                return intersection;
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                listener.onSuccess(organizations);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    public void clear() {
        // Empties the employee cache that queryOrgIntersectionInLoginUser reads to decide
        // membership.
        EmployeeCache.getInstance().clear();
    }

    public interface OnGetOrgListener {
        void success(Organization organization);
    }
}
