/*
 * Holds the body of a company-adding request as public fields that Gson maps to the JSON keys
 * name, phone, intro, avatar and companyCode. Each setter assigns one field and returns the same
 * instance, so a request can be built in one chained expression before it is serialized.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class AddCompanyRequestJson {

    @SerializedName("name")
    public String mName;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("intro")
    public String mIntro;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("companyCode")
    public String mCompanyCode;

    public AddCompanyRequestJson setName(String name) {
        mName = name;
        return this;
    }

    public AddCompanyRequestJson setPhone(String phone) {
        mPhone = phone;
        return this;
    }

    public AddCompanyRequestJson setIntro(String intro) {
        mIntro = intro;
        return this;
    }

    public AddCompanyRequestJson setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public AddCompanyRequestJson setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
        return this;
    }
}
