/*
 * A text view that fakes a medium-bold weight: before each draw it switches its paint to
 * fill-and-stroke with a 1.3 stroke width, which thickens every glyph.
 */
package com.selnotro.atwork.modules.szient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class SzientMediumBoldTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    override fun onDraw(canvas: Canvas?) {
        // 用描边加粗文字，模拟中粗字体
        paint.strokeWidth = 1.3f
        paint.style = Paint.Style.FILL_AND_STROKE
        // The paint must be set before super.onDraw, because that call renders the text with this
        // paint.
        super.onDraw(canvas)
    }
}
