/*
 * Guards a screen behind the stored gesture code, the fingerprint, or both. Each stroke from
 * GestureCodeView is compared with PersonalShareInfo's lock code. Each miss raises failCount and
 * the hint shows the attempts left, until BiometricAuthentication's limit closes the screen. When
 * the fingerprint is set and available, identification starts in onCreate with its own limit and
 * is cancelled in onDestroy. A matching stroke and a recognised finger both go through unlock(),
 * which records the time, opens the optional next screen and returns RESULT_OK.
 */
package com.selnotro.atwork.modules.gesturecode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.gesturecode.component.GestureCodeView
import com.selnotro.atwork.support.BaseActivity
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

/**
 * Asks for the stored gesture code (or the finger, when the user set the fingerprint on). Once it
 * matches, the screen returns RESULT_OK and opens the next screen if one was given; too many misses
 * close it without result.
 */
class GestureCodeLockActivity : BaseActivity() {

    /**
     * Misses in a row since this screen was created. A match finishes the screen, so the count is
     * never reset.
     */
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
                unlock()

            } else {
                // Example with a limit of 5: after 3 misses the hint shows 5 - 3 = 2 tries left,
                // and the 5th miss finishes the screen with no result set.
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

        // With the gesture setting off, the pad is hidden so only the fingerprint can unlock; the
        // hint stays visible.
        if (!PersonalShareInfo.getInstance().getLockCodeSetting(this)) {
            gestureCodeView.visibility = View.GONE
        }
        // The fingerprint prompt replaces the lock hint. When the pad is visible it keeps working
        // alongside, so either way can unlock.
        if (BiometricAuthentication.isFingerPrintUserSetAndSystemEnable) {
            tvHint.setText(R.string.biometric_authentication_finger_print_verify)
            fingerprintIdentify.init()
            fingerprintIdentify.startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : BaseFingerprint.IdentifyListener {
                override fun onSucceed() = unlock()

                // Only the hint changes here; availableTimes is not shown to the user.
                override fun onNotMatch(availableTimes: Int) = tvHint.setText(R.string.biometric_authentication_finger_print_not_match)

                // When identification gives up, the screen closes only if the gesture pad is
                // hidden; otherwise the user can still draw the code.
                override fun onFailed(isDeviceLocked: Boolean) {
                    if (!PersonalShareInfo.getInstance().getLockCodeSetting(this@GestureCodeLockActivity)) finish()
                }
            })
        }
    }

    /**
     * Lazy, so the FingerprintIdentify object is built on first use, after the activity is
     * attached. Because onDestroy also touches it, it is built by then even when the fingerprint
     * was never used.
     */
    private val fingerprintIdentify by lazy { FingerprintIdentify(this) }

    /** The right code or finger: the protected screens open for the protect duration. */
    private fun unlock() {
        // Recorded before the next screen is started, so that screen already sees the new time.
        LoginUserInfo.getInstance().mLastCodeLockTime = System.currentTimeMillis()
        (intent.getSerializableExtra(DATA_NEXT_ACTIVITY) as Class<*>?)?.let { startActivity(Intent(this, it)) }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Stops any running identification before the screen goes away, so the sensor is no longer
        // listening.
        fingerprintIdentify.cancelIdentify()
        super.onDestroy()
    }

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean = false

    companion object {

        /**
         * The next screen is stored as a Class, which is Serializable, and unlock() reads it back
         * with getSerializableExtra.
         */
        private const val DATA_NEXT_ACTIVITY = "DATA_NEXT_ACTIVITY"

        @JvmStatic
        fun getIntent(context: Context?, nextActivity: Class<*>): Intent {
            return Intent(context, GestureCodeLockActivity::class.java).putExtra(DATA_NEXT_ACTIVITY, nextActivity)
        }

        /**
         * This intent has no next-screen extra, so unlock() only returns RESULT_OK and opens
         * nothing.
         */
        @JvmStatic
        fun getIntent(context: Context?, mode: Int): Intent {
            return Intent(context, GestureCodeLockActivity::class.java)
        }
    }
}
