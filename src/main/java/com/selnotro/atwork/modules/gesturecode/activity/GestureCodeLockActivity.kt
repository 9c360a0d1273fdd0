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
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.gesturecode.component.GestureCodeView
import com.selnotro.atwork.support.BaseActivity

/**
 * Asks for the stored gesture code. Once it matches, the screen returns RESULT_OK and opens the
 * next screen if one was given; too many misses close it without result.
 */
class GestureCodeLockActivity : BaseActivity() {

    private var failCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tvHint = TextView(this)
        tvHint.gravity = Gravity.CENTER
        tvHint.setPadding(0, 96, 0, 96)
        tvHint.setText(R.string.gesture_code_lock_hint)

        val gestureCodeView = GestureCodeView(this)
        gestureCodeView.onGestureCodeListener = { gestureCode ->
            if (PersonalShareInfo.getInstance().getLockCode(this) == gestureCode) {
                (intent.getSerializableExtra(DATA_NEXT_ACTIVITY) as Class<*>?)?.let { startActivity(Intent(this, it)) }
                setResult(Activity.RESULT_OK)
                finish()

            } else {
                failCount++
                if (BiometricAuthentication.MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT <= failCount) {
                    finish()
                } else {
                    tvHint.text = getString(R.string.gesture_code_lock_wrong, BiometricAuthentication.MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT - failCount)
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

    companion object {

        private const val DATA_NEXT_ACTIVITY = "DATA_NEXT_ACTIVITY"

        @JvmStatic
        fun getIntent(context: Context?, nextActivity: Class<*>): Intent {
            return Intent(context, GestureCodeLockActivity::class.java).putExtra(DATA_NEXT_ACTIVITY, nextActivity)
        }

        @JvmStatic
        fun getIntent(context: Context?, mode: Int): Intent {
            return Intent(context, GestureCodeLockActivity::class.java)
        }
    }
}
