/*
 * Holds the callback type for an employee info query, which delivers the found Employee or a
 * network failure.
 */
package com.selnotro.atwork.api.sdk.Employee;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.Employee;

public class EmployeeAsyncNetService {

    public interface QueryEmployeeInfoListener extends NetWorkFailListener {
        void onSuccess(Employee employee);
    }
}
