/*
 * Copies one assets folder into the sticker directory as a Runnable. Each name containing a dot is
 * treated as a file and streamed across. Each other name is treated as a subfolder: it is created,
 * then handed to EmojiKit.copyStickerToStickerPath. An IOException on one file is printed, and the
 * loop goes on with the next name.
 */
package com.w6s.emoji

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class CopyToStickerPathTask(private val context: Context, private val srcFile: List<String>, private val assetsFolderPath: String) : Runnable {
    override fun run() {
        for (fileName in srcFile) {
            // A dot in the name is the only test the code uses to tell a file from a directory.
            if (fileName.contains(".")) {
                var isk: InputStream? = null
                var os: FileOutputStream? = null
                val filePath: String?
                var fileCopy :File?=null
                try {
                    filePath = (assetsFolderPath+File.separator+fileName)
                    isk = context.resources.assets.open(filePath)
                    // Under the sticker assets root, the text after the first separator is kept as
                    // a subpath, so STICKER_NAME_IN_ASSETS/pack1 with a.png becomes
                    // stickerPath/pack1/a.png. Otherwise the file goes straight into stickerPath.
                    if (assetsFolderPath.startsWith(EmojiKit.STICKER_NAME_IN_ASSETS + File.separator)) {
                        fileCopy = File(EmojiKit.stickerPath, assetsFolderPath.substring(assetsFolderPath.indexOf(File.separator) + 1) + File.separator + fileName)
                    } else {
                        fileCopy = File(EmojiKit.stickerPath, fileName)
                    }
                    os = FileOutputStream(fileCopy)
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    val buffer = ByteArray(1024)
                    var length = isk!!.read(buffer)
                    while (length != -1) {
                        os.write(buffer, 0, length)
                        length = isk.read(buffer)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close.
                    if (isk != null) {
                        try {
                            isk.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    if (os != null) {
                        try {
                            os.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                // Uses the same path mapping as for files, applied here to the subfolder.
                val dir = if (assetsFolderPath.startsWith(EmojiKit.STICKER_NAME_IN_ASSETS + File.separator)) File(EmojiKit.stickerPath, assetsFolderPath.substring(assetsFolderPath.indexOf(File.separator) + 1) + File.separator + fileName) else File(EmojiKit.stickerPath, fileName)
                if (!dir.exists()) { //目录不存在时先创建
                    dir.mkdirs()
                }
                // Hands the subfolder's asset path to EmojiKit only after its target directory
                // exists.
                EmojiKit.copyStickerToStickerPath(context, assetsFolderPath + File.separator + fileName)
            }
        }
    }
}
