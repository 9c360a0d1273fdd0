/*
 * A press-and-hold voice input control for search: pressing starts speech recognition through
 * V2TManager, and lifting or cancelling the touch stops it and returns the view to idle.
 * Recognized text goes to an OnSearchVoiceViewHandleListener as TalkingRecognizeResult, along with
 * start, cancel and no-permission events. The wave animation and guide text switch between talking
 * and still modes. Without RECORD_AUDIO the listener is told and permission is requested instead
 * of recording. The host calls handleDestroy to release the recognizer.
 */
package com.selnotro.atwork.modules.search.component

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selnotro.atwork.R
import com.selnotro.atwork.component.WaveView
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.search.component.searchVoice.ISearchVoiceView
import com.selnotro.atwork.modules.search.component.searchVoice.OnSearchVoiceViewHandleListener
import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.w6s_voice_to_text.V2TManager

import java.util.HashMap

/**
 *
 * 搜索框语音输入View, 按下开始识别, 松开结束
 */
class SearchVoiceMicrosoftFloatView : FrameLayout, ISearchVoiceView {


    /**
     * When null, every event is silently dropped.
     */
    var onSearchVoiceViewListener: OnSearchVoiceViewHandleListener? = null


    constructor(context: Context) : super(context) {
        findViews()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }


    private fun findViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout's children, so waveView and
        // tvVoiceStateGuide must exist in that layout.
        inflater.inflate(R.layout.component_search_voice_float_action, this)

        initWaveView()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                // A press within 1000 ms of the last is consumed without starting, but its later
                // UP still runs stop and cancel.
                if (CommonUtil.isFastTrigger(1000)) {
                    return true
                }

                // onStart fires here and again from onBeginOfRecognizing, so the listener can see
                // it twice per press.
                onSearchVoiceViewListener?.onStart()

                startRecognize()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The view resets to still mode at once; the recognizer's own onEndOfRecognizing
                // can then call handleCancelAction again.
                V2TManager.getInstance().stopRecognizing()
                handleCancelAction()
            }

        }

        // Returning true for every event keeps the gesture here, so UP and CANCEL reach this view.
        return true
    }


    override fun handleInit() {


    }

    override fun handleDestroy() {
        V2TManager.getInstance().release()
    }




    private fun startRecognize() {
        if (PermissionsManager.getInstance().hasPermission(ctxApp, RECORD_AUDIO)) {
            doStartRecognize()
        } else {
            noPermissionCallback()

            // The cast requires the view to be hosted with an Activity context; since onGranted
            // does nothing, the user must press again after granting.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context as Activity, arrayOf(RECORD_AUDIO), object: PermissionsResultAction() {
                override fun onGranted() {}

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(this@SearchVoiceMicrosoftFloatView.context, permission)
                }

            })
        }
    }

    override fun noPermissionCallback() {
        onSearchVoiceViewListener?.noPermission()
    }


    private fun doStartRecognize() {
        // An empty map means no extra recognizer options.
        V2TManager.getInstance().startRecognizing(context, HashMap<String, String>(), object: V2TRecognizeListener{
            override fun onBeginOfRecognizing() {
                onSearchVoiceViewListener?.onStart()
            }

            override fun onEndOfRecognizing() {
                handleCancelAction()
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                handleCancelAction()
            }

            // Partial results stream through here; isLast marks the final text.
            override fun onRecognizeResult(results: String, isLast: Boolean) {
                onSearchVoiceViewListener?.onTalking(TalkingRecognizeResult(isLast, results, true))
            }

        })


        // Talking mode starts immediately, not after onBeginOfRecognizing.
        talkingMode()
    }

    fun handleCancelAction() {
        stillMode()

        onSearchVoiceViewListener?.onCancel()
    }

    private fun initWaveView() {
        // The wave grows from 30 dp to 80 dp, converted to pixels.
        findViewById<WaveView>(R.id.waveView).setMaxRadius(DensityUtil.dip2px(80f))
        findViewById<WaveView>(R.id.waveView).setInitialRadius(DensityUtil.dip2px(30f))

        findViewById<WaveView>(R.id.waveView).setColor(ContextCompat.getColor(ctxApp, R.color.skin_primary))
        findViewById<WaveView>(R.id.waveView).setAlpha(100)

        findViewById<WaveView>(R.id.waveView).setSpeed(1000)

    }


    private fun stillMode() {
        findViewById<TextView>(R.id.tvVoiceStateGuide).setText(R.string.press_talking)


        findViewById<WaveView>(R.id.waveView).stop()
    }

    private fun talkingMode() {
        findViewById<TextView>(R.id.tvVoiceStateGuide).setText(R.string.release_searching)


        findViewById<WaveView>(R.id.waveView).start()
    }



    /**
     * Replaces any previously set listener.
     */
    override fun setOnSearchVoiceViewHandleListener(listener: OnSearchVoiceViewHandleListener) {
        onSearchVoiceViewListener = listener
    }

}
