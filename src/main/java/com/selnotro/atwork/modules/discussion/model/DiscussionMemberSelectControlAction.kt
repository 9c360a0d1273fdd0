package com.selnotro.atwork.modules.discussion.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import kotlinx.android.parcel.Parcelize

/**
 * How the discussion member picker starts: the discussion, the preselected contacts and whether
 * they may be unpicked, whether an empty pick may be confirmed and at most how many may be picked.
 */
@Parcelize
class DiscussionMemberSelectControlAction(
    var discussionId: String? = null,
    var selectMode: Int = 0,
    var displayMode: Int = 0,
    var selectAction: UserSelectActivity.SelectAction? = null,
    var selectedContacts: List<ShowListItem>? = null,
    var selectedAllowedRemove: Boolean = false,
    var selectCanNoOne: Boolean = false,
    var max: Int = Int.MAX_VALUE
) : Parcelable
