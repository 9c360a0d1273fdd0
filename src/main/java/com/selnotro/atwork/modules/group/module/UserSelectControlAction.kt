package com.selnotro.atwork.modules.group.module

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import kotlinx.android.parcel.Parcelize

/**
 * How the user picker starts: the preselected contacts, whether the login user is hidden, whether
 * an empty pick may be confirmed and at most how many may be picked.
 */
@Parcelize
class UserSelectControlAction(
    var selectMode: UserSelectActivity.SelectMode = UserSelectActivity.SelectMode.SELECT,
    var selectAction: UserSelectActivity.SelectAction? = null,
    var selectedContacts: List<ShowListItem>? = null,
    var needSetNotAllowList: Boolean = true,
    var suggestiveHideMe: Boolean = false,
    var selectCanNoOne: Boolean = false,
    var max: Int = Int.MAX_VALUE
) : Parcelable
