package com.selnotro.atwork.api.sdk.Employee.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's organisations, each with the user's place in it (and its employees in the colleague list).
 */
public class QueryOrgAndEmpListResponse extends BasicResponseJSON {

    @SerializedName("result")
    public List<OrgAndEmployee> mResultList = new ArrayList<>();

    public static class OrgAndEmployee {

        @SerializedName("org")
        public Organization org;

        @SerializedName("employee")
        public Employee employee;

        /** the organisation's employees, where the colleague list is asked for */
        @SerializedName("employees")
        public List<Employee> employees = new ArrayList<>();
    }
}
