/*
 * Wraps an employee's single mobile and single email into lists for the card, each list empty or
 * holding one entry.
 */
package com.selnotro.atwork.utils;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * What an employee's card shows.
 */
public class EmployeeHelper {

    public static List<String> getShowMobileList(Employee employee) {
        List<String> mobiles = new ArrayList<>();
        // Null or empty values are skipped, so the caller gets an empty list rather than a blank
        // row.
        if (!TextUtils.isEmpty(employee.mobile)) {
            mobiles.add(employee.mobile);
        }
        return mobiles;
    }

    public static List<String> getShowEmailList(Employee employee) {
        List<String> emails = new ArrayList<>();
        if (!TextUtils.isEmpty(employee.email)) {
            emails.add(employee.email);
        }
        return emails;
    }
}
