/*
 * Lets callers set a message's file status without knowing its concrete class.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

public interface HasFileStatus {

    void setFileStatus(FileStatus fileStatus);
}
