package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.net.URLEncoder;
import java.util.List;

/**
 * 雇员数据管理
 */
public class EmployeeManager {

    private static final EmployeeManager sInstance = new EmployeeManager();

    public static EmployeeManager getInstance() {
        return sInstance;
    }

    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        return EmployeeCache.getInstance().getEmpCache(userId, orgCode);
    }

    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        new AsyncTask<Void, Void, Employee>() {
            @Override
            protected Employee doInBackground(Void... voids) {
                return queryEmpInSync(context, userId, orgCode);
            }

            @Override
            protected void onPostExecute(Employee employee) {
                if (null == listener) {
                    return;
                }
                if (null != employee) {
                    listener.onSuccess(employee);
                    return;
                }
                listener.networkFail(-1, "employee " + userId + "@" + orgCode + " not found");
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public interface LocalSearchEmployeeListListener {
        void onSuccess(String searchKey, List<Employee> employeeList);

        void onFail();
    }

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
            private List<Employee> mEmployees;

            @Override
            protected HttpResult doInBackground(Void... voids) {
                try {
                    String url = String.format(UrlConstantManager.getInstance().getSearchEmployeesUrl(), URLEncoder.encode(searchKey, "UTF-8"),
                            pinyin ? "pinyin" : "name", LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                    HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
                    if (result.isNetSuccess()) {
                        JsonObject json = JsonParser.parseString(result.result).getAsJsonObject();
                        result.status = json.get("status").getAsInt();
                        if (0 == result.status) {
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
                listener.networkFail(result.isNetSuccess() ? result.status : result.httpStatusCode, result.error);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
