package com.selnotro.atwork.infrastructure.model.szient

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * @name  用户信息
 **/
@Parcelize
class SzientLoginUserInfo(
    @SerializedName("szient_access_token")var szientAccessToken: String? = null,// accessToken
    @SerializedName("szient_user_id")var szientUserId:String? = null, // umsId
    @SerializedName("szient_user_name")var szientUserName:String? = null, //用户 name
    @SerializedName("szient_user_username")var szientUserUsername:String? = null,//用户 username
    @SerializedName("szient_user_phone")var szientUserPhone:String? = null,//用户 phone
    @SerializedName("szient_id_card")var szientIdCard:String? = null,//身份证号
    @SerializedName("role_level")var roleLevel:String? = null,// 用户角色编码
    @SerializedName("current_org_name")var currentOrgName:String? = null,//当前组织
    @SerializedName("current_org_code")var currentOrgCode:String? = null,//当前组织Code
    @SerializedName("domain_id")var domainId:String? = null,//domainId
    @SerializedName("user_state")var userState:String? = null  //用户状态   // 0 从来没登陆过 1 登陆过一次 2 绑定过手机号 3 绑定过手机号和身份证   4 登陆过的用户卸载之后再来登陆的用户
) : Parcelable
