package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.Expose;

public class ReceiptMessage extends Message {

    @Expose
    public String msgId;
    @Expose
    public String receiveFrom;
    @Expose
    public String sessionIdentifier;
    @Expose
    public long timestamp;
}
