// Stand-in for the wrapper of the Tencent X5 file reader: the X5 SDK is not part of this build, so no file type is read in the app and files go to their status dialog.
package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

object OfficeHelper {

    /** No reader here reads any type. */
    fun isSupportType(filePath: String?): Boolean {
        return false
    }

    /** Never reached here, as isSupportType refuses every file. */
    fun previewByX5(context: Context, filePath: String?, sessionId: String, message: FileTransferChatMessage, intentType: Int) {
    }
}
