/*
 * Carries the body of a company-creation request, with Gson mapping each public field to its JSON
 * key. Every setter stores one value and returns this, so calls can be chained in any order, and a
 * field that is never set stays null.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class CreateCompanyRequestJson {

    @SerializedName("name")
    public String mName;

    @SerializedName("sn")
    public String mSn;

    @SerializedName("tel")
    public String mTel;

    @SerializedName("logo")
    public String mLogo;

    @SerializedName("serialNo")
    public String mSerialNo;

    /**
     * The JSON keys mix styles: en_name and tw_name use underscores while serialNo is camel case,
     * so the annotations, not the field names, decide the wire format.
     */
    @SerializedName("en_name")
    public String mEnName;

    @SerializedName("tw_name")
    public String mTwName;

    public CreateCompanyRequestJson setName(String name) {
        mName = name;
        return this;
    }

    public CreateCompanyRequestJson setSn(String sn) {
        mSn = sn;
        return this;
    }

    public CreateCompanyRequestJson setTel(String tel) {
        mTel = tel;
        return this;
    }

    public CreateCompanyRequestJson setLogo(String logo) {
        mLogo = logo;
        return this;
    }

    public CreateCompanyRequestJson setSerialNo(String serialNo) {
        mSerialNo = serialNo;
        return this;
    }

    public CreateCompanyRequestJson setEnName(String enName) {
        mEnName = enName;
        return this;
    }

    public CreateCompanyRequestJson setTwName(String twName) {
        mTwName = twName;
        return this;
    }
}
