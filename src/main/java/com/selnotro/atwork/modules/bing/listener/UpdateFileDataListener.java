/*
 * Callback that receives a file's updated status information.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;

public interface UpdateFileDataListener {
    void update(FileStatusInfo updatedFileData);
}
