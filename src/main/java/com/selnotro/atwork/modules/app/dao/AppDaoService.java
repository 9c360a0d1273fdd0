/*
 * Serves the apps known on the device, a list that here holds only the email app from
 * K9MailHelper. Searches filter that list on mDbExecutor, which comes from BaseDbService, and
 * report on the main thread through AsyncTask. getK9MailApp answers immediately on the caller's
 * thread.
 */
package com.selnotro.atwork.modules.app.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.utils.K9MailHelper;
import com.velbevan.db.service.BaseDbService;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps known on this device: the apps built into the client (the mail app).
 */
public class AppDaoService extends BaseDbService {

    private static final AppDaoService sInstance = new AppDaoService();

    public static AppDaoService getInstance() {
        return sInstance;
    }

    public interface SearchAppListener {
        void searchSuccess(String searchKey, List<App> apps);
    }

    public interface QueryAppListener {
        void querySuccess(App app);
    }

    /**
     * The list is rebuilt on each call, so each search reads K9MailHelper again rather than a held
     * copy.
     */
    private List<App> queryLocalApps(Context context) {
        List<App> apps = new ArrayList<>();
        apps.add(K9MailHelper.getEmailApp(context));
        return apps;
    }

    /**
     * The apps whose name contains the key, on the main thread.
     */
    public void searchApps(Context context, String searchKey, SearchAppListener listener) {
        new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... voids) {
                List<App> apps = new ArrayList<>();
                for (App app : queryLocalApps(context)) {
                    // The match is a case-sensitive substring test, and apps without a name are
                    // skipped. For example, the key "Ma" matches "Mail" but "ma" does not.
                    if (null != app.mAppName && app.mAppName.contains(searchKey)) {
                        apps.add(app);
                    }
                }
                return apps;
            }

            @Override
            protected void onPostExecute(List<App> apps) {
                listener.searchSuccess(searchKey, apps);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * No background work happens here: the listener is called before this method returns, using
     * the application context from W6sKt.getCtxApp.
     */
    public void getK9MailApp(QueryAppListener listener) {
        listener.querySuccess(K9MailHelper.getEmailApp(W6sKt.getCtxApp()));
    }
}
