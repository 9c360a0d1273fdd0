package com.velbevan.workplus.ui.component.item

import android.content.Context
import android.widget.TextView

/**
 * A row of a plain text label.
 */
class CommonTextLabelItemView(context: Context) : TextView(context)
