/*
 * Describes a share to an external target: a share type and, for multi-select shares, a list of
 * image strings. Only the share type crosses a parcel, written as its enum ordinal, so mImageList
 * is null on an unparcelled copy.
 */
package com.selnotro.atwork.infrastructure.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExternalShare extends ShareModel {

    // 分享类型
    public ExternalShareType.ShareType mShareType;
    // 分享图集的列表(多选)
    public List<String> mImageList;

    public ExternalShare() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a missing type. Otherwise it writes the ordinal, which depends on the
        // declaration order of ShareType.
        dest.writeInt(this.mShareType == null ? -1 : this.mShareType.ordinal());
    }

    protected ExternalShare(Parcel in) {
        int tmpMShareType = in.readInt();
        // Maps -1 back to null and any other number to the constant at that index.
        this.mShareType = tmpMShareType == -1 ? null : ExternalShareType.ShareType.values()[tmpMShareType];
    }

    public static final Parcelable.Creator<ExternalShare> CREATOR = new Parcelable.Creator<ExternalShare>() {
        @Override
        public ExternalShare createFromParcel(Parcel source) {
            return new ExternalShare(source);
        }

        @Override
        public ExternalShare[] newArray(int size) {
            return new ExternalShare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
