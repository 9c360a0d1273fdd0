/*
 * Supplies an Iconics typeface whose name-to-character table is filled at runtime instead of being
 * fixed. Entries are stored under keys prefixed with "w6s_", and getIcon expects keys in that
 * prefixed form. The glyphs come from the R.font.ui_iconfont resource unless rawTypefaceUpdated is
 * set, in which case that typeface is used instead.
 */
package com.velbevan.workplus.ui.iconfont.component.typeface

import android.graphics.Typeface
import android.util.Log
import com.velbevan.workplus.ui.iconfont.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import java.util.LinkedList

object W6sIconFont : ITypeface {

    private val icfChars = HashMap<String, Char>()

    override val characters: Map<String, Char> get() = icfChars

    override val mappingPrefix: String get() = "w6s"

    fun registerIcons(chars: HashMap<String, Char>) {
        Log.e("icf", "icf log start registerIcons $chars")
        // Clearing first makes each call replace the whole table, so icons added earlier through
        // registerIcon are dropped.
        icfChars.clear()
        // For example, the key "home" mapped to 'a' is stored as "w6s_home".
        icfChars.putAll(chars.map { (key, value) ->
            "${mappingPrefix}_$key" to value
        })
    }

    fun registerIcon(name: String, c: Char) {
        // Adds or overwrites one entry without touching the others, using the same prefix as
        // registerIcons.
        icfChars["${mappingPrefix}_$name"] = c
    }

    override val fontRes: Int
        get() = R.font.ui_iconfont

    override val iconCount: Int
        get() = characters.size

    override val icons: List<String>
        get() = characters.keys.toCollection(LinkedList())

    /**
     * Looks up the key exactly as given, with no prefix added; a missing key returns an icon
     * carrying the null character rather than failing.
     */
    override fun getIcon(key:String): IIcon {
        val icon = icfChars[key]
        return Icon(
            key,
            icon?:'\u0000'
        ).run {
            withTypeface(this@W6sIconFont)
        }
    }

    override val license: String
        get() = ""

    override val licenseUrl: String
        get() = ""

    override val author: String
        get() = "SampleCustomFont"

    override val url: String
        get() = ""

    override val description: String
        get() = ""

    class Icon : IIcon {

        private val customName: String?

        override val character: Char

        private var customTypeface: ITypeface? = null

        override val typeface: ITypeface
            get() = customTypeface ?: W6sIconFont

        /**
         * When the single-argument constructor is used, the name falls back to the character
         * itself.
         */
        override val name: String
            get() = customName ?: character.toString()

        override val formattedName: String
            get() = super.formattedName

        /**
         * create a new icon with a specified [input] - the character
         */
        constructor(input: Char) {
            customName = null
            character = input
        }

        constructor(name: String, input: Char) {
            customName = name
            character = input
        }

        /**
         * wraps the [ITypeface] to the current [IIcon]
         *
         * @param typeface the typeface to use
         * @return the current IIcon
         */
        fun withTypeface(typeface: ITypeface): Icon {
            this.customTypeface = typeface
            return this
        }
    }

    /**
     * When set, this overrides the typeface loaded from fontRes; setting it back to null restores
     * that default.
     */
    var rawTypefaceUpdated: Typeface? = null

    override val rawTypeface: Typeface
        get() = rawTypefaceUpdated ?: super.rawTypeface

    override val fontName: String
        get() = "W6sIconFont"

    override val version: String
        get() = "1.0.0"
}
