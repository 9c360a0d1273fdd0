package com.selnotro.atwork.cordova.plugin.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import kotlinx.android.parcel.Parcelize

/**
 * What the media picker may return: its limits and whether several items may be chosen.
 */
@Parcelize
class ChooseMediasRequest(
    @JvmField
    var mFileLimit: ChooseFilesRequest.FileLimit? = null,
    @JvmField
    var mMultiple: Boolean = false
) : Parcelable
