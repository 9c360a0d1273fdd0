/*
 * Maps a schedule color to a type key, a background drawable, or a localized display name, where
 * the color is one of eight fixed hex strings. All three functions share the same constants and
 * match by exact string equality. A value in a different letter case, or one without the leading
 * hash, falls to the else branch. The functions differ in what that branch returns: an empty
 * string for the type and the name, but a real drawable for the background. Callers that need to
 * detect an unknown color should therefore test colorToType rather than colorToBackground.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.R
import com.w6s.ctxApp

class ColorListUtil {

    companion object {

        /**
         * Each color constant pairs with the type constant declared just below it, and colorToType
         * returns exactly that pairing.
         */
        const val ORG_COLOR = "#FD8207"
        const val ORG_TYPE = "org"

        const val GREEN_COLOR = "#56D72B"
        const val GREEN_TYPE = "green"

        const val BLUE_COLOR = "#1BADF8"
        const val BLUE_TYPE = "blue"

        const val DEEP_BLUE_COLOR = "#1A98FF"
        const val DEEP_BLUE_TYPE = "deep_blue"

        const val BROWN_COLOR = "#D49D55"
        const val BROWN_TYPE = "brown"

        const val RED_COLOR = "#FB0055"
        const val RED_TYPE = "red"

        const val PURPLE_COLOR = "#BF57DA"
        const val PURPLE_TYPE = "purple"

        const val YEL_COLOR = "#FEC30A"
        const val YEL_TYPE = "yel"

        /**
         * Returns the paired type key, for example "#56D72B" gives "green" and "#fd8207" gives an
         * empty result because of its lower case.
         */
        fun colorToType(color: String): String {

            var result: String

            when (color){

                ORG_COLOR -> {
                    result = ORG_TYPE
                }
                GREEN_COLOR -> {
                    result = GREEN_TYPE
                }
                BLUE_COLOR -> {
                    result = BLUE_TYPE
                }
                DEEP_BLUE_COLOR -> {
                    result = DEEP_BLUE_TYPE
                }
                BROWN_COLOR -> {
                    result = BROWN_TYPE
                }
                PURPLE_COLOR -> {
                    result = PURPLE_TYPE
                }
                RED_COLOR -> {
                    result = RED_TYPE
                }
                YEL_COLOR -> {
                    result = YEL_TYPE
                }
                else -> {
                    result = ""
                }

            }

            return result
        }

        /**
         * An unmatched color still yields the red background, the same drawable as RED_COLOR, so
         * this result alone cannot tell an unknown color from red.
         */
        fun colorToBackground(color: String): Int {

            var result: Int

            when (color){

                ORG_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_org
                }
                GREEN_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_green
                }
                BLUE_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_blue
                }
                DEEP_BLUE_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_deep_blue
                }
                BROWN_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_brown
                }
                PURPLE_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_purple
                }
                RED_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_red
                }
                YEL_COLOR -> {
                    result = R.drawable.rect_bg_calendar_color_yel
                }
                else -> {
                    result = R.drawable.rect_bg_calendar_color_red
                }

            }

            return result
        }

        /**
         * Names come from string resources through ctxApp, so the application context must exist
         * before this runs. BLUE_COLOR reads calendar_color_cyan while DEEP_BLUE_COLOR reads
         * calendar_color_blue.
         */
        fun colorToName(color: String): String {

            var result: String

            when (color){

                ORG_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_org)
                }
                GREEN_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_green)
                }
                BLUE_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_cyan)
                }
                DEEP_BLUE_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_blue)
                }
                BROWN_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_brown)
                }
                PURPLE_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_purple)
                }
                RED_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_red)
                }
                YEL_COLOR -> {
                    result = ctxApp.getString(R.string.calendar_color_yellow)
                }
                else -> {
                    // Unmatched colors get an empty name rather than a fallback, unlike
                    // colorToBackground.
                    result = ""
                }

            }

            return result
        }

    }

}
