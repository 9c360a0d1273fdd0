/*
 * Action sheet parameters whose JSON "item_list" array fills itemList, empty when not supplied.
 */
package com.selnotro.atwork.cordova.plugin.ui

import com.google.gson.annotations.SerializedName

data class ActionSheetUIParams(
        @SerializedName("item_list")
        var itemList: ArrayList<String> = ArrayList()
) : W6sUIParams()
