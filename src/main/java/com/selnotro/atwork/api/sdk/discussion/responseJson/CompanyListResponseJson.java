/*
 * Server answer whose JSON "result" array Gson reads into a list of CompanyItem, alongside the
 * inherited status and message.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.List;

/**
 * The organisations whose name matches a search.
 */
public class CompanyListResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<CompanyItem> mCompanyList;
}
