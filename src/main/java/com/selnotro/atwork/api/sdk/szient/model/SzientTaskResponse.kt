/*
 * Wraps the list of SzientMyTaskInfo under the JSON "result" key, on top of BasicResponseJSON. In
 * a Parcel it is stored as an int count followed by each task written with writeParcelable, so
 * every element carries its class name or a null marker. The constructor reads that count and
 * restores the tasks in order.
 */
package com.selnotro.atwork.api.sdk.szient.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.szient.SzientMyTaskInfo
import com.google.gson.annotations.SerializedName

class SzientTaskResponse(
        @SerializedName("result")
        var result: ArrayList<SzientMyTaskInfo> = arrayListOf()
) : BasicResponseJSON() {

    constructor(source: Parcel) : this(
            ArrayList<SzientMyTaskInfo>().apply {
                source.readInt().also { size ->
                    for (i in 0 until size) {
                        // Every slot counted by the writer is read, but only non-null results are
                        // added. For example, a list [a, null, b] is written with count 3 and
                        // reads back as [a, b].
                        source.readParcelable<SzientMyTaskInfo>(SzientTaskResponse::class.java.classLoader)?.run {
                            add(this)
                        }
                    }
                }
            }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(result.size)
            // The lambda parameter named Parcelable is the task element. It is written with its
            // class name so readParcelable can rebuild it.
            result.forEach { Parcelable->
                writeParcelable(Parcelable, flags)
            }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SzientTaskResponse> = object : Parcelable.Creator<SzientTaskResponse> {
            override fun createFromParcel(source: Parcel): SzientTaskResponse {
                return SzientTaskResponse(source)
            }

            override fun newArray(size: Int): Array<SzientTaskResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
