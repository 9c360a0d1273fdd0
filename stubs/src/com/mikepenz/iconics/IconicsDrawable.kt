// Stand-in for Iconics 5's IconicsDrawable: draws one glyph of a registered icon font, fitted into the bounds less the padding, on an optional rounded background.
package com.mikepenz.iconics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class IconicsDrawable(context: Context, icon: String) : Drawable() {

    private val font = Iconics.findFont(icon.substringBefore('_'))

    private val character: Char? = font?.getIcon(icon)?.character

    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()
    private val pathBounds = RectF()

    var typeface: Typeface = font?.rawTypeface ?: Typeface.DEFAULT
        set(value) { field = value; invalidateSelf() }

    var iconColor: Int = Color.BLACK
        set(value) { field = value; invalidateSelf() }

    var backgroundColor: Int = Color.TRANSPARENT
        set(value) { field = value; invalidateSelf() }

    var roundedCornerRxPx: Float = 0f
        set(value) { field = value; invalidateSelf() }

    var roundedCornerRyPx: Float = 0f
        set(value) { field = value; invalidateSelf() }

    var sizeXPx: Int = (24 * context.resources.displayMetrics.density).toInt()
        set(value) { field = value; setBounds(0, 0, value, sizeYPx); invalidateSelf() }

    var sizeYPx: Int = (24 * context.resources.displayMetrics.density).toInt()
        set(value) { field = value; setBounds(0, 0, sizeXPx, value); invalidateSelf() }

    var paddingPx: Int = 0
        set(value) { field = value; invalidateSelf() }

    var iconOffsetXPx: Int = 0
        set(value) { field = value; invalidateSelf() }

    var iconOffsetYPx: Int = 0
        set(value) { field = value; invalidateSelf() }

    init {
        setBounds(0, 0, sizeXPx, sizeYPx)
    }

    /**
     * Iconics' IconicsDrawable can also draw a contour around the glyph; this stub draws only the
     * filled glyph and the background.
     */
    override fun draw(canvas: Canvas) {
        val area = bounds
        if (Color.alpha(backgroundColor) != 0) {
            backgroundPaint.color = backgroundColor
            canvas.drawRoundRect(RectF(area), roundedCornerRxPx, roundedCornerRyPx, backgroundPaint)
        }

        val glyph = character ?: return
        val contentWidth = area.width() - 2 * paddingPx
        val contentHeight = area.height() - 2 * paddingPx
        if (contentWidth <= 0 || contentHeight <= 0) return

        iconPaint.typeface = typeface
        iconPaint.color = iconColor
        iconPaint.alpha = iconPaint.alpha * drawableAlpha / 255
        iconPaint.textSize = contentHeight.toFloat()
        path.reset()
        iconPaint.getTextPath(glyph.toString(), 0, 1, 0f, 0f, path)
        path.computeBounds(pathBounds, true)
        if (pathBounds.isEmpty) return

        // the glyph's path is scaled to fit the content area and centred in it
        val scale = minOf(contentWidth / pathBounds.width(), contentHeight / pathBounds.height())
        iconPaint.textSize *= scale
        path.reset()
        iconPaint.getTextPath(glyph.toString(), 0, 1, 0f, 0f, path)
        path.computeBounds(pathBounds, true)
        path.offset(
            area.exactCenterX() - pathBounds.centerX() + iconOffsetXPx,
            area.exactCenterY() - pathBounds.centerY() + iconOffsetYPx
        )
        canvas.drawPath(path, iconPaint)
    }

    override fun getIntrinsicWidth(): Int = sizeXPx

    override fun getIntrinsicHeight(): Int = sizeYPx

    private var drawableAlpha: Int = 255

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = drawableAlpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        iconPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
