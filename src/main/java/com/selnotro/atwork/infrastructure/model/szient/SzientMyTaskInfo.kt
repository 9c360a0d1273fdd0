/*
 * Holds one task record parsed from JSON by Gson through the SerializedName keys, and can be
 * passed between Android components as a Parcelable written by Parcelize.
 */
package com.selnotro.atwork.infrastructure.model.szient

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also creates a no-argument constructor;
 * Gson can then build the object through it, and keys missing from the JSON leave fields null, or
 * applyTime at 0.
 */
@Parcelize
class SzientMyTaskInfo(
    @SerializedName("id")var id: String? = null, //数据ID
    @SerializedName("project_no")var projectNo: String? = null, //任务流程编号
    @SerializedName("task_title")var taskTitle: String? = null, //任务标题
    @SerializedName("task_name")var taskName: String? = null,//任务名称
    @SerializedName("task_code")var taskCode: String? = null, //任务编码
    @SerializedName("task_version")var taskVersion: String? = null,//任务版本
    @SerializedName("status")var status: String? = null,//任务状态 1:未提交 2: 审批中 3: 审批通过 4: 审批不通过
    @SerializedName("business_status")var businessStatus: String? = null,//业务状态 后续任务提交
    @SerializedName("org_code")var orgCode: String? = null,//机构编码
    @SerializedName("app_title")var appTitle: String? = null,//任务标题
    @SerializedName("apply_time")var applyTime: Long=0,//申请时间
    @SerializedName("corp_code")var corpCode: String? = null,//ums机构代码
    @SerializedName("user_id")var userId: String? = null,//UMSUID
    @SerializedName("app_url")var appUrl: String? = null,//app_url
    @SerializedName("user_name")var userName: String? = null //user_name
):Parcelable
