/*
 * Single-method callback interface that receives a list of UserSelectData results.
 */
package com.velbevan.workplus.api.model

interface IUserSelectListener {
    /**
     * 选人页面回调数据
     */
    fun onResult(userSelectDataList:ArrayList<UserSelectData>)
}
