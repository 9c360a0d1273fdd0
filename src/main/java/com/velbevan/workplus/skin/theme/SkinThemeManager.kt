/*
 * Loads a skin's overrides from files under a root directory. setSkinRootPath must run before
 * init. init reads colors.json into a map from names to colours. It loads the typeface and the
 * glyph definition only when both the iconfont font and its JSON definition exist. The colour map
 * is served to the resource lookup through getCurrentSkinThemeColor.
 */
package com.velbevan.workplus.skin.theme

import android.content.Context
import android.graphics.Typeface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import java.io.File

/**
 * 皮肤主题: 皮肤目录下的 colors.json(资源颜色名 -> 颜色值), iconfont.ttf 与 iconfont.json
 */
object SkinThemeManager {

    private const val COLORS_FILE = "colors.json"
    private const val ICONFONT_FILE = "iconfont.ttf"
    private const val ICONFONT_DEFINITION_FILE = "iconfont.json"

    private var skinRootPath: String? = null

    private var currentSkinThemeColor: Map<String, String>? = null

    var appUiTypeFace: Typeface? = null

    var appUiIcfDefinition: IconfontDefinition? = null

    @JvmStatic
    fun setSkinRootPath(path: String?) {
        skinRootPath = path
    }

    @JvmStatic
    fun init(context: Context) {
        // Without a root path, init does nothing and leaves any earlier values in place.
        val root = skinRootPath ?: return
        val gson = Gson()

        val colorsFile = File(root, COLORS_FILE)
        if (colorsFile.exists()) {
            currentSkinThemeColor = gson.fromJson(colorsFile.readText(), object : TypeToken<Map<String, String>>() {}.type)
        }

        val iconfontFile = File(root, ICONFONT_FILE)
        val definitionFile = File(root, ICONFONT_DEFINITION_FILE)
        // Font and definition load only as a pair, so a skin with just one of the two files leaves
        // the earlier font values unchanged.
        if (iconfontFile.exists() && definitionFile.exists()) {
            appUiTypeFace = Typeface.createFromFile(iconfontFile)
            appUiIcfDefinition = gson.fromJson(definitionFile.readText(), IconfontDefinition::class.java)
        }
    }

    @JvmStatic
    fun getCurrentSkinThemeColor(): Map<String, String>? = currentSkinThemeColor
}
