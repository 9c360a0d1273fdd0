package com.selnotro.atwork.db.daoService;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.manager.OrganizationManager;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.List;

/**
 * Queries of the local organisations off the main thread.
 */
public class OrganizationDaoService {

    private static final OrganizationDaoService sInstance = new OrganizationDaoService();

    public static OrganizationDaoService getInstance() {
        return sInstance;
    }

    /**
     * The org codes of the login user, handed on the main thread.
     */
    public void queryLoginOrgCodeList(Context context, OnLoginOrgCodeListener listener) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                return OrganizationManager.getInstance().getLoginOrgCodeListSync();
            }

            @Override
            protected void onPostExecute(List<String> loginOrgCodeList) {
                listener.onLoginOrgCodeCallback(loginOrgCodeList);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    public interface OnLoginOrgCodeListener {
        void onLoginOrgCodeCallback(List<String> loginOrgCodeList);
    }
}
