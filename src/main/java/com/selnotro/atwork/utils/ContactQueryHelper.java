/*
 * Turns user ids into list items off the main thread and hands results to listeners back on it.
 * Both entry points run on the shared AsyncTaskThreadPool and share queryContactSync for each
 * lookup. The single query may deliver null, while the list query fills every gap with a bare
 * user.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the contacts of a participant list: the user, or, when the list belongs to an
 * organization and the user is not known locally, the user's employee in it.
 */
public class ContactQueryHelper {

    public static void queryContact(Context context, String orgCode, String domainId, String userId, BaseQueryListener<ShowListItem> listener) {
        // doInBackground runs on the pool and onPostExecute on the main thread, so the listener
        // may touch views; the contact it gets is null when both lookups miss.
        new AsyncTask<Void, Void, ShowListItem>() {
            @Override
            protected ShowListItem doInBackground(Void... voids) {
                return queryContactSync(context, orgCode, domainId, userId);
            }

            @Override
            protected void onPostExecute(ShowListItem contact) {
                listener.onSuccess(contact);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The contacts in the order of the ids; an id known neither as user nor as employee gives a
     * user holding only that id.
     */
    public static void queryContactsWithParticipant(Context context, List<String> userIdList, String orgCode, BaseQueryListener<List<ShowListItem>> listener) {
        new AsyncTask<Void, Void, List<ShowListItem>>() {
            @Override
            protected List<ShowListItem> doInBackground(Void... voids) {
                List<ShowListItem> contactList = new ArrayList<>();
                // Ids are looked up one after another on one background thread, so the output has
                // the same size and order as the input. For example, three ids with one unknown
                // give three items, the unknown one a User holding only its id.
                for (String userId : userIdList) {
                    // The configured domain is always used here, unlike queryContact, which takes
                    // the domain from its caller.
                    ShowListItem contact = queryContactSync(context, orgCode, AtworkConfig.DOMAIN_ID, userId);
                    if (null == contact) {
                        User user = new User();
                        user.mUserId = userId;
                        user.mDomainId = AtworkConfig.DOMAIN_ID;
                        contact = user;
                    }
                    contactList.add(contact);
                }
                return contactList;
            }

            @Override
            protected void onPostExecute(List<ShowListItem> contactList) {
                listener.onSuccess(contactList);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    private static ShowListItem queryContactSync(Context context, String orgCode, String domainId, String userId) {
        User user = UserManager.getInstance().queryUserInSyncByUserId(context, userId, domainId);
        // A found user wins even when an org code is given; with no org code, a miss returns null
        // without asking the employee store.
        if (null != user || StringUtils.isEmpty(orgCode)) {
            return user;
        }
        // The result can still be null when the employee is not found either.
        return EmployeeManager.getInstance().queryEmpInSync(context, userId, orgCode);
    }
}
