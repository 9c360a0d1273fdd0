/*
 * Lets Gson read the server's "result" field into a DocCollection. The response is Parcelable, but
 * only a marker int crosses the parcel, so the unparceled copy is a fresh response carrying a
 * newly built DocCollection rather than the original payload.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection

class DocCollectionResp : BasicResponseJSON() {

    @SerializedName("result")
    var docCollection = DocCollection()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 仅写入标记，内容不序列化
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocCollectionResp> = Creator()
    }

    class Creator : Parcelable.Creator<DocCollectionResp> {
        override fun createFromParcel(parcel: Parcel): DocCollectionResp? {
            // A nonzero marker, as writeToParcel writes, yields a new response with default
            // fields; zero yields null.
            return if (parcel.readInt() != 0) DocCollectionResp() else null
        }

        override fun newArray(size: Int): Array<DocCollectionResp?> {
            return arrayOfNulls(size)
        }
    }

}
