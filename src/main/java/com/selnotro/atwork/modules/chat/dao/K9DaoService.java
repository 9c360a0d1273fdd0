/*
 * Loads a K9Account by its account UUID on the inherited mDbExecutor and reports the outcome
 * through onK9AccountListener. The listener is called on the main thread from onPostExecute, and a
 * missing account goes to the failure callback.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.K9Repository;
import com.selnotro.atwork.infrastructure.model.email.K9Account;

/**
 * K9邮箱账号数据服务类
 */
public class K9DaoService extends BaseDbService {

    private final static String TAG = "K9DaoService";
    /**
     * An eager singleton; the private constructor makes getInstance the only way to reach it.
     */
    private static K9DaoService sInstance = new K9DaoService();

    private K9DaoService() {
    }

    public static K9DaoService getInstance() {
        return sInstance;
    }

    public interface onK9AccountListener {
        void onK9AccountSuccess(K9Account k9Account);

        void onK9AccountFail();
    }

    public void getK9AccountByAccountUUID(final String accountUUID, final onK9AccountListener listener) {
        new AsyncTask<Void, Void, K9Account>() {

            @Override
            protected K9Account doInBackground(Void... params) {
                return K9Repository.getInstance().getK9AccountByAccountUUID(accountUUID);
            }

            @Override
            protected void onPostExecute(K9Account k9Account) {
                super.onPostExecute(k9Account);
                // A null result from the repository is treated as a failure, so exactly one of the
                // two callbacks fires for each call.
                if (k9Account == null) {
                    listener.onK9AccountFail();
                    return;
                }
                listener.onK9AccountSuccess(k9Account);
            }
            }.executeOnExecutor(mDbExecutor);
    }
}
