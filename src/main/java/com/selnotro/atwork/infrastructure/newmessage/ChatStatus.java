/*
 * Send and visibility states of a chat message, each with a fixed int code from intValue.
 */
package com.selnotro.atwork.infrastructure.newmessage;

public enum ChatStatus {

    Sending(0), Sended(1), Not_Send(2), UnDo(3), Hide(4), Reject(5);

    private final int mValue;

    ChatStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

}
