package com.selnotro.atwork.infrastructure.newmessage;

public enum ReadStatus {

    Unread(0), LocalRead(1), AbsolutelyRead(2);

    private final int mValue;

    ReadStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

}
