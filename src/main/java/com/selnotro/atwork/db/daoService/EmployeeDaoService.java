package com.selnotro.atwork.db.daoService;

import android.os.AsyncTask;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.db.service.BaseDbService;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees known on this device.
 */
public class EmployeeDaoService extends BaseDbService {

    private static final EmployeeDaoService sInstance = new EmployeeDaoService();

    public static EmployeeDaoService getInstance() {
        return sInstance;
    }

    public interface OnQueryEmployeeListener {
        void onEmployeeDataCallback(Object[] employees);
    }

    /**
     * The employees with exactly this name, on the main thread.
     */
    public void queryEmployeeByEmployeeName(String name, OnQueryEmployeeListener listener) {
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... voids) {
                List<Employee> employees = new ArrayList<>();
                for (Employee employee : EmployeeCache.getInstance().searchEmpCache(name)) {
                    if (name.equals(employee.name)) {
                        employees.add(employee);
                    }
                }
                return employees.toArray();
            }

            @Override
            protected void onPostExecute(Object[] employees) {
                listener.onEmployeeDataCallback(employees);
            }
        }.executeOnExecutor(mDbExecutor);
    }
}
