package com.selnotro.atwork.api.sdk.discussion.responseJson;

/**
 * An organisation found by a name search.
 */
public class CompanyItem {

    public String id;

    public String name;

    public String org_code;

    public String owner_name;
}
