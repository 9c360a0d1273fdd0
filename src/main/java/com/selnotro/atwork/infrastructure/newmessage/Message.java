/*
 * Root of all messages: clone is Object's shallow copy, and getMessageTableName turns "u1" into
 * "message_u1".
 */
package com.selnotro.atwork.infrastructure.newmessage;

import java.io.Serializable;

public abstract class Message implements Serializable, Cloneable {

    public static String getMessageTableName(String identifier) {
        return "message_" + identifier;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
