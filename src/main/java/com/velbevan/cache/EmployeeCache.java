/*
 * Holds one process-wide LruCache of employees keyed as "userId@orgCode", so the same user in two
 * organizations makes two entries; the limit mMaxMemory / 10 counts entries. searchEmpCache scans
 * a snapshot of the cached values for names that contain the key, case-sensitively, and skips
 * employees without a name.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.ArrayList;
import java.util.List;

public class EmployeeCache extends BaseCache {

    private static EmployeeCache sInstance = new EmployeeCache();

    private LruCache<String, Employee> mCache;

    private EmployeeCache() {
        mCache = new LruCache<>(mMaxMemory / 10);
    }

    public static EmployeeCache getInstance() {
        return sInstance;
    }

    public void setEmpCache(Employee employee) {
        mCache.put(employee.userId + "@" + employee.orgCode, employee);
    }

    public Employee getEmpCache(String userId, String orgCode) {
        return mCache.get(userId + "@" + orgCode);
    }

    /**
     * The cached employees whose name contains the key.
     */
    public List<Employee> searchEmpCache(String key) {
        List<Employee> employees = new ArrayList<>();
        for (Employee employee : mCache.snapshot().values()) {
            // An empty key matches every named employee, and a null key throws.
            if (null != employee.name && employee.name.contains(key)) {
                employees.add(employee);
            }
        }
        return employees;
    }

    public void clear() {
        mCache.evictAll();
    }
}
