/*
 * Builds a hint text and a GestureCodeView in code and keeps the first accepted stroke in
 * firstGestureCode until a second stroke confirms or rejects it. A stroke shorter than the minimum
 * only changes the hint and leaves any pending first code as it is. A matching second stroke saves
 * the code through PersonalShareInfo and finishes with RESULT_OK. A different second stroke drops
 * the first code, so the user starts over from the first drawing.
 */
package com.selnotro.atwork.modules.gesturecode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.gesturecode.component.GestureCodeView
import com.selnotro.atwork.support.BaseActivity

/**
 * Sets a new gesture code: drawn twice alike, it is stored and the screen returns RESULT_OK.
 */
class GestureCodeInputActivity : BaseActivity() {

    /**
     * Null until an accepted first stroke, and set back to null after a mismatch, so the when
     * below can tell a first stroke from a confirmation.
     */
    private var firstGestureCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tvHint = TextView(this)
        tvHint.gravity = Gravity.CENTER
        tvHint.setPadding(0, 96, 0, 96)
        tvHint.setText(R.string.gesture_code_input_hint)

        val gestureCodeView = GestureCodeView(this)
        gestureCodeView.onGestureCodeListener = { gestureCode ->
            val first = firstGestureCode
            when {
                // This length check comes first, so a short stroke counts neither as the first
                // code nor as the confirmation; e.g. "012" (three dots) is refused and "0124"
                // (four dots) is taken.
                MIN_GESTURE_CODE_LENGTH > gestureCode.length -> tvHint.setText(R.string.gesture_code_too_short)

                null == first -> {
                    firstGestureCode = gestureCode
                    tvHint.setText(R.string.gesture_code_input_again)
                }

                first == gestureCode -> {
                    // Only reached when both strokes are the same string of dot indexes in the
                    // same order, so "0124" and "4210" do not match.
                    PersonalShareInfo.getInstance().setLockCode(this, gestureCode)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                else -> {
                    // Clearing the first code makes the next stroke a new first code rather than a
                    // second try at confirming the old one.
                    firstGestureCode = null
                    tvHint.setText(R.string.gesture_code_input_not_same)
                }
            }
        }

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundResource(R.color.skin_main_background)
        layout.addView(tvHint)
        layout.addView(gestureCodeView)
        setContentView(layout)
    }

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean = false

    companion object {

        const val MIN_GESTURE_CODE_LENGTH = 4

        @JvmStatic
        fun getIntent(context: Context?, mode: Int): Intent {
            return Intent(context, GestureCodeInputActivity::class.java)
        }
    }
}
