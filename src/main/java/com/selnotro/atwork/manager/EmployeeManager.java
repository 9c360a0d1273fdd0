package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;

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

    /**
     * Names who sent an organisation invitation: his employee name in that organisation (the
     * invitation carries its code) when known here, else the inviter name the invitation carries.
     */
    public void setEmployeeNameForShareMsg(ShareChatMessage message, TextView textView) {
        Employee employee = queryEmpInSync(W6sKt.getCtxApp(), message.from, message.getContent().mOrgAvatar);
        String name = null != employee ? employee.getShowName() : message.getContent().mOrgInviterName;
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
    }
}
