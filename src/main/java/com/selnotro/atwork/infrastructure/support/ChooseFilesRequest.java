/*
 * Parcelable request for the file picker, carrying a nested FileLimit and a multiple-choice flag.
 * writeToParcel and the Parcel constructor must keep the same field order, FileLimit first and
 * then the flag byte, or reading shifts every later value.
 */
package com.selnotro.atwork.infrastructure.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the file picker may return: its limits and whether several files may be chosen.
 */
public class ChooseFilesRequest implements Parcelable {

    public FileLimit mFileLimit;

    public boolean mMultiple;

    public ChooseFilesRequest() {
    }

    protected ChooseFilesRequest(Parcel in) {
        // FileLimit's own class loader is passed so the nested parcelable can be rebuilt; a null
        // mFileLimit is written and read back as null.
        mFileLimit = in.readParcelable(FileLimit.class.getClassLoader());
        // The flag travels as a byte: 1 for true, 0 for false, and any nonzero byte reads back
        // true.
        mMultiple = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFileLimit, flags);
        dest.writeByte((byte) (mMultiple ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChooseFilesRequest> CREATOR = new Creator<ChooseFilesRequest>() {
        @Override
        public ChooseFilesRequest createFromParcel(Parcel in) {
            return new ChooseFilesRequest(in);
        }

        @Override
        public ChooseFilesRequest[] newArray(int size) {
            return new ChooseFilesRequest[size];
        }
    };

    /**
     * At most mMaxSelectCount items may be picked.
     */
    public static class FileLimit implements Parcelable {

        /**
         * Integer.MAX_VALUE, 2147483647, is the default, so an unset limit puts no practical cap
         * on the count.
         */
        public int mMaxSelectCount = Integer.MAX_VALUE;

        public FileLimit() {
        }

        protected FileLimit(Parcel in) {
            mMaxSelectCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mMaxSelectCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FileLimit> CREATOR = new Creator<FileLimit>() {
            @Override
            public FileLimit createFromParcel(Parcel in) {
                return new FileLimit(in);
            }

            @Override
            public FileLimit[] newArray(int size) {
                return new FileLimit[size];
            }
        };
    }
}
