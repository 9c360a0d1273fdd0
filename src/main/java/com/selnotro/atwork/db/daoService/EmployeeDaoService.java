package com.selnotro.atwork.db.daoService;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.cache.EmployeeCache;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Employees known locally.
 */
public class EmployeeDaoService {

    private static final EmployeeDaoService sInstance = new EmployeeDaoService();

    public static EmployeeDaoService getInstance() {
        return sInstance;
    }

    public interface QueryEmployeeListListener {
        void onEmployeeListCallback(List<Employee> employeeList);
    }

    /**
     * The user's employees known in the organisations.
     */
    public void queryEmpListLocal(String userId, List<String> orgCodeList, QueryEmployeeListListener listener) {
        List<Employee> employees = new ArrayList<>();
        for (String orgCode : orgCodeList) {
            Employee employee = EmployeeCache.getInstance().getEmpCache(userId, orgCode);
            if (null != employee) {
                employees.add(employee);
            }
        }
        BasicApplication.runOnMainThread(() -> listener.onEmployeeListCallback(employees));
    }
}
