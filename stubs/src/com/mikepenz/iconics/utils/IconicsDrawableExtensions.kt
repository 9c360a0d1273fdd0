// Stand-in for Iconics 5's IconicsDrawable extension properties (write-only in use).
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable

/**
 * Here these getters return the stored value, unlike Iconics, whose getters are marked unreadable
 * and throw.
 */
var IconicsDrawable.colorInt: Int
    get() = iconColor
    set(value) {
        iconColor = value
    }

var IconicsDrawable.backgroundColorInt: Int
    get() = backgroundColor
    set(value) {
        backgroundColor = value
    }

var IconicsDrawable.roundedCornersPx: Float
    get() = roundedCornerRxPx
    set(value) {
        roundedCornerRxPx = value
        roundedCornerRyPx = value
    }
