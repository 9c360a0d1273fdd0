/*
 * Gives the select dialog its two text colours from the current skin. The entry that is selected
 * uses the skin's primary colour, and every other entry uses the primary text colour.
 */
package com.velbevan.workplus.ui.component.skin

import android.content.Context
import com.selnotro.atwork.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/**
 * The select popup with its colours taken from the current skin.
 */
class SkinW6sSelectDialogFragment : W6sSelectDialogFragment() {

    override fun getSelectedTextColor(context: Context): Int = SkinThemeResource.getColor(context, R.color.skin_primary)

    override fun getTextColor(context: Context): Int = SkinThemeResource.getColor(context, R.color.skin_primary_text)
}
