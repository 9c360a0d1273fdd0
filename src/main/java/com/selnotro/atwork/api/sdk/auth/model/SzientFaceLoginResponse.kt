/*
 * Wraps a face-login result that Gson fills from the result key and that passes through a Parcel
 * as a Parcelable, with only the result object written and read.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.user.SzientFaceLoginInfo
import com.google.gson.annotations.SerializedName

/**
 * 人脸登录返回参数
 */
class SzientFaceLoginResponse constructor(@SerializedName("result") var result: SzientFaceLoginInfo = SzientFaceLoginInfo()): BasicResponseJSON() {




    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(result, flags)
    }

    companion object CREATOR: Parcelable.Creator<SzientFaceLoginResponse> {
        override fun createFromParcel(parcel: Parcel): SzientFaceLoginResponse {
            // Reads back the single parcelable written by writeToParcel; nothing from
            // BasicResponseJSON is written or restored here.
            return SzientFaceLoginResponse(parcel.readParcelable(SzientFaceLoginResponse::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<SzientFaceLoginResponse?> {
            return arrayOfNulls(size)
        }
    }
}
