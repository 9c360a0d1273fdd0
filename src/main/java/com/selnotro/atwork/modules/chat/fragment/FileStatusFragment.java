/*
 * Adapts a file-transfer chat message to the FileStatusInfo interface that the shared file status
 * dialog uses, then passes it with the scope id to the parent's initBundle. The anonymous adapter
 * holds the message itself instead of copying its fields. Each getter therefore reads the
 * message's current values, and the path, status and progress setters write straight back into it.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;

/**
 * The status dialog of a file sent in a chat message.
 */
public class FileStatusFragment extends CommonFileStatusFragment {

    /**
     * @param extra no caller passes anything but null here
     */
    public void initBundle(String scopeId, FileTransferChatMessage message, String extra) {
        initBundle(scopeId, new FileStatusInfo() {
            @Override
            public String getKeyId() {
                return message.deliveryId;
            }

            @Override
            public String getName() {
                return message.name;
            }

            @Override
            public String getPath() {
                return message.filePath;
            }

            @Override
            public void setPath(String path) {
                // Writes through to the message, so a new file location stays on the chat message
                // object and not only in the adapter.
                message.filePath = path;
            }

            @Override
            public long getSize() {
                return message.size;
            }

            @Override
            public FileStatus getFileStatus() {
                return message.fileStatus;
            }

            @Override
            public void setFileStatus(FileStatus fileStatus) {
                message.fileStatus = fileStatus;
            }

            @Override
            public String getMediaId() {
                return message.mediaId;
            }

            @Override
            public int getProgress() {
                return message.progress;
            }

            @Override
            public void setProgress(int progress) {
                message.progress = progress;
            }

            @Override
            public FileData.FileType getFileType() {
                // The type is derived from the message's file name on each call, because the
                // message stores no type of its own.
                return FileData.getFileType(message.name);
            }

            @Override
            public boolean needActionMore() {
                // Chat files get fixed answers: the more-actions option is off and the chat-file
                // behavior flag below is on; what each flag does is decided by the parent dialog.
                return false;
            }

            @Override
            public boolean needW6sChatFileBehavior() {
                return true;
            }
        });
    }
}
