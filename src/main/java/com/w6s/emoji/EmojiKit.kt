package com.w6s.emoji

import android.content.Context
import com.w6s.ctxApp
import java.io.File

/**
 * The stickers bundled in the assets, copied to the sticker folder to be shown from there.
 */
object EmojiKit {

    const val STICKER_NAME_IN_ASSETS = "sticker"

    val stickerPath: String by lazy { File(ctxApp.filesDir, STICKER_NAME_IN_ASSETS).apply { mkdirs() }.path }

    /**
     * Copies the assets folder's files, and its folders in turn, to the sticker folder.
     */
    fun copyStickerToStickerPath(context: Context, assetsFolderPath: String) {
        val files = context.assets.list(assetsFolderPath) ?: return
        CopyToStickerPathTask(context, files.toList(), assetsFolderPath).run()
    }
}
