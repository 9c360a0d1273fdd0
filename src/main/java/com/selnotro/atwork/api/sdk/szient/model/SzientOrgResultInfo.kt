/*
 * Pairs an Organization and an Employee taken from the "org" and "employee" JSON keys. Both are
 * parcelled with writeParcelable and readParcelable, which record the concrete class and a null
 * marker, so either side may be null and still round-trip. Organization is always written first
 * and read first.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.google.gson.annotations.SerializedName

class SzientOrgResultInfo(
        @SerializedName("org")
        var orgInfo: Organization? = null,

        @SerializedName("employee")
        var employee: Employee? = null
) : Parcelable {

    /**
     * This class's loader resolves the Organization and Employee class names stored by
     * writeParcelable. A null that was written comes back as null.
     */
    constructor(source: Parcel) : this(
         source.readParcelable(SzientOrgResultInfo::class.java.classLoader),
         source.readParcelable(SzientOrgResultInfo::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(orgInfo, flags)
        writeParcelable(employee, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientOrgResultInfo> = object : Parcelable.Creator<SzientOrgResultInfo> {
            override fun createFromParcel(source: Parcel): SzientOrgResultInfo = SzientOrgResultInfo(source)
            override fun newArray(size: Int): Array<SzientOrgResultInfo?> = arrayOfNulls(size)
        }
    }
}
