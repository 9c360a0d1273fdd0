/*
 * Employee lookups and searches backed by EmployeeCache and the server. Single-employee queries
 * and local searches read only the cache. Remote searches and the organization-and-employee query
 * call the server and write each employee they get into the cache, so later cache reads find them.
 * Each async method does its work on AsyncTaskThreadPool and reports to its listener through
 * onPostExecute or runOnMainThread. The last two methods build the invitation text for share
 * messages.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryOrgAndEmpListResponse;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 雇员数据管理
 */
public class EmployeeManager {

    /**
     * An eager singleton with no fields.
     */
    private static final EmployeeManager sInstance = new EmployeeManager();

    public static EmployeeManager getInstance() {
        return sInstance;
    }

    /**
     * Looks the employee up by user id and org code in EmployeeCache alone and returns null when
     * that pair was never cached; no network call is made.
     */
    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        return EmployeeCache.getInstance().getEmpCache(userId, orgCode);
    }

    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        // Moves the cache read off the caller's thread.
        new AsyncTask<Void, Void, Employee>() {
            @Override
            protected Employee doInBackground(Void... voids) {
                return queryEmpInSync(context, userId, orgCode);
            }

            @Override
            protected void onPostExecute(Employee employee) {
                // A null listener is allowed; the lookup still runs and its result is dropped.
                if (null == listener) {
                    return;
                }
                if (null != employee) {
                    listener.onSuccess(employee);
                    return;
                }
                // A cache miss is reported as a network failure with code -1 and a text such as
                // "employee u1@o2 not found".
                listener.networkFail(-1, "employee " + userId + "@" + orgCode + " not found");
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public interface LocalSearchEmployeeListListener {
        void onSuccess(String searchKey, List<Employee> employeeList);

        void onFail();
    }

    public interface QueryOrgAndEmpListListener {
        void onSuccess(List<Organization> organizationList, List<Employee> employeeList);

        void onFail();
    }

    /**
     * Failures reach this listener through networkFail, which it takes from NetWorkFailListener.
     */
    public interface RemoteSearchEmployeeListListener extends NetWorkFailListener {
        void onSuccess(String searchKey, List<Employee> employeeList);
    }

    /**
     * The employees known on this device whose name contains the key.
     */
    public void searchEmployeesLocal(Context context, String searchKey, LocalSearchEmployeeListListener listener) {
        new AsyncTask<Void, Void, List<Employee>>() {
            @Override
            protected List<Employee> doInBackground(Void... voids) {
                // The matching rules belong to EmployeeCache. The listener must not be null,
                // because onPostExecute calls it without a check.
                return EmployeeCache.getInstance().searchEmpCache(searchKey);
            }

            @Override
            protected void onPostExecute(List<Employee> employees) {
                listener.onSuccess(searchKey, employees);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The employees of the login user's organizations that the server finds by name, or by the
     * name's pinyin when pinyin is set; they are kept on this device for later local searches.
     */
    public void searchEmployeesRemote(Context context, String searchKey, boolean pinyin, RemoteSearchEmployeeListListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            // Set only when a reply parses with status 0, and onPostExecute treats non-null as
            // success. It is written in doInBackground and read in onPostExecute, which AsyncTask
            // runs after it.
            private List<Employee> mEmployees;

            @Override
            protected HttpResult doInBackground(Void... voids) {
                try {
                    // The key is URL-encoded as UTF-8, so "li ming" becomes "li+ming". The next
                    // argument picks the field to search, either pinyin or name.
                    String url = String.format(UrlConstantManager.getInstance().getSearchEmployeesUrl(), URLEncoder.encode(searchKey, "UTF-8"),
                            pinyin ? "pinyin" : "name", LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                    HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
                    if (result.isNetSuccess()) {
                        JsonObject json = JsonParser.parseString(result.result).getAsJsonObject();
                        // The body's status is kept on the result, so a failure can report it.
                        result.status = json.get("status").getAsInt();
                        // Only status 0 parses the list, and each employee is cached before the
                        // listener hears.
                        if (0 == result.status) {
                            // The anonymous TypeToken subclass keeps the generic List of Employee
                            // type for Gson.
                            mEmployees = new Gson().fromJson(json.get("result"), new TypeToken<List<Employee>>() {
                            }.getType());
                            for (Employee employee : mEmployees) {
                                EmployeeCache.getInstance().setEmpCache(employee);
                            }
                        }
                    }
                    return result;
                } catch (Exception e) {
                    return HttpResult.getInstance().netException(e.getMessage());
                }
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (null != mEmployees) {
                    listener.onSuccess(searchKey, mEmployees);
                    return;
                }
                // The failure code is the body's status when the HTTP call itself succeeded, as
                // with a non-zero server status, and the HTTP status code otherwise.
                listener.networkFail(result.isNetSuccess() ? result.status : result.httpStatusCode, result.error);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The user's organisations and the user's employee in each, from the server (the employees
     * are cached); the listener hears on the main thread.
     */
    public void queryOrgAndEmpListRemote(Context context, String userId, boolean disabled, QueryOrgAndEmpListListener listener) {
        // A plain Runnable on the pool rather than an AsyncTask, so the switch to the main thread
        // is done by hand below.
        AsyncTaskThreadPool.getInstance().execute(() -> {
            // The placeholders take the user id, two fixed true flags, the disabled flag and the
            // token, in that order.
            String url = String.format(UrlConstantManager.getInstance().V2_queryOrgAndEmpList(), userId, true, true, disabled, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            if (httpResult.isNetSuccess()) {
                // The body is parsed only after a network success, and it is stored on the result
                // for isRequestSuccess and resultResponse below.
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryOrgAndEmpListResponse.class));
            }
            List<Organization> organizations = new ArrayList<>();
            List<Employee> employees = new ArrayList<>();
            if (httpResult.isRequestSuccess()) {
                for (QueryOrgAndEmpListResponse.OrgAndEmployee orgAndEmployee : ((QueryOrgAndEmpListResponse) httpResult.resultResponse).mResultList) {
                    // Pairs missing either side are skipped, so both lists stay the same length
                    // and index i of one belongs with index i of the other.
                    if (null == orgAndEmployee.org || null == orgAndEmployee.employee) {
                        continue;
                    }
                    // The employee takes its organization's name, creation time and sort order
                    // before caching, so the cached copy carries them.
                    orgAndEmployee.employee.setOrgInfo(orgAndEmployee.org.mName, orgAndEmployee.org.mCreated, orgAndEmployee.org.sortOrder);
                    EmployeeCache.getInstance().setEmpCache(orgAndEmployee.employee);
                    organizations.add(orgAndEmployee.org);
                    employees.add(orgAndEmployee.employee);
                }
            }
            // The lists built on the pool thread go to the listener on the main thread, and a
            // failure calls onFail with no data.
            BasicApplication.runOnMainThread(() -> {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess(organizations, employees);
                } else {
                    listener.onFail();
                }
            });
        });
    }

    /**
     * What an invitation to the organisation says: who invites to which organisation.
     */
    public String getOrgInviteDescription(Context context, String orgOwner, String orgName, String inviterId, String inviterName) {
        // Only inviterName and orgName fill the org_invite_description string, in that order; the
        // other parameters do not change the text.
        return context.getString(R.string.org_invite_description, inviterName, orgName);
    }

    /**
     * Names who sent an organisation invitation: his employee name in that organisation (the
     * invitation carries its code) when known here, else the inviter name the invitation carries.
     */
    public void setEmployeeNameForShareMsg(ShareChatMessage message, TextView textView) {
        // Cache-only lookup that uses the sender id as the user id and the content's mOrgAvatar
        // field as the org code.
        Employee employee = queryEmpInSync(W6sKt.getCtxApp(), message.from, message.getContent().mOrgAvatar);
        String name = null != employee ? employee.getShowName() : message.getContent().mOrgInviterName;
        // A null or empty name leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
    }
}
