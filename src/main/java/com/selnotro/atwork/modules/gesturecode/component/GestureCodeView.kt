/*
 * Draws nine dots in a 3 x 3 grid and records the dots the finger passes over, in order. It draws
 * lines between the recorded dots and a trailing line from the last dot to the finger. Each touch
 * event may add a dot to selectedDots and triggers a redraw. On lift or cancel, the indexes are
 * joined into a string, all state is cleared and the string goes to onGestureCodeListener.
 */
package com.selnotro.atwork.modules.gesturecode.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R

/**
 * A 3 x 3 dot pattern pad; a finished stroke is handed on as the dot indexes in order, e.g. "0146".
 */
class GestureCodeView(context: Context) : View(context) {

    var onGestureCodeListener: ((String) -> Unit)? = null

    private val selectedDots = arrayListOf<Int>()

    private var touchX = -1f

    private var touchY = -1f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.skin_primary)
        strokeWidth = 8f
    }

    /**
     * The height is set from the width, so the grid cells stay square and dotX and dotY use the
     * same scale.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    /**
     * Worked example for dot 5: the column is 5 % 3 = 2, so x = width * 5 / 6. The row is 5 / 3 =
     * 1, so dotY gives height * 3 / 6. That point is the centre of the right-hand middle cell.
     */
    private fun dotX(dot: Int) = width * (dot % 3 * 2 + 1) / 6f

    private fun dotY(dot: Int) = height * (dot / 3 * 2 + 1) / 6f

    override fun onDraw(canvas: Canvas) {
        for (dot in 0 until 9) {
            paint.style = if (dot in selectedDots) Paint.Style.FILL else Paint.Style.STROKE
            // Dots in selectedDots are drawn filled and the others as rings, all with radius width
            // / 16.
            canvas.drawCircle(dotX(dot), dotY(dot), width / 16f, paint)
        }
        selectedDots.zipWithNext { from, to -> canvas.drawLine(dotX(from), dotY(from), dotX(to), dotY(to), paint) }
        // A negative touchX means no finger is down, so no trailing line is drawn after a release.
        selectedDots.lastOrNull()?.let { if (0 <= touchX) canvas.drawLine(dotX(it), dotY(it), touchX, touchY, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                touchX = event.x
                touchY = event.y
                (0 until 9).firstOrNull { Math.hypot((dotX(it) - touchX).toDouble(), (dotY(it) - touchY).toDouble()) < width / 10f }?.let {
                    // A dot passed a second time is not added again, so each index appears at most
                    // once and a code has at most nine digits.
                    if (it !in selectedDots) selectedDots.add(it)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val gestureCode = selectedDots.joinToString("")
                selectedDots.clear()
                touchX = -1f
                // A tap that hit no dot gives an empty string and is not reported.
                if (gestureCode.isNotEmpty()) onGestureCodeListener?.invoke(gestureCode)
            }
        }
        invalidate()
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true
    }
}
