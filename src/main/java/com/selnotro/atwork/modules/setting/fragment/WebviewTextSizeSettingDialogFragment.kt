/*
 * A full-screen dialog lets the user pick a webview text size level on a sliding seek bar. On view
 * creation it reads the stored level from W6sTextSizeHelper, puts both thumbs on it, and wires its
 * listeners. A tap on the root layout dismisses the dialog. Each index change saves the level
 * through PersonalShareInfo and, when a webview was supplied, tells it to change its text size.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.component.seekbar.BaseSeekBar
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar
import com.selnotro.atwork.component.seekbar.sliding.listener.OnRangeBarChangeListener
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView
import com.selnotro.atwork.modules.setting.util.W6sTextSizeHelper
import com.w6s.ctxApp

class WebviewTextSizeSettingDialogFragment : BasicUIDialogFragment() {
    /**
     * Stays -1 until onViewCreated loads the stored level; after that it holds the last index
     * chosen on the bar.
     */
    private var currentTextSizeLevel = -1
    /**
     * Set from outside; while it is null, a level change is only saved and no webview is resized.
     */
    var workPlusWebView: WorkPlusWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(0, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        return inflater.inflate(R.layout.fragment_webview_textsize_setting, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        currentTextSizeLevel = W6sTextSizeHelper.webviewTextSizeLevel
        // Both thumbs get the same index so the range bar shows one point, e.g. a stored level of
        // 2 puts both thumbs at index 2.
        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setThumbIndices(currentTextSizeLevel, currentTextSizeLevel)


        registerListener()
    }

    private fun registerListener() {
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
            dismiss()
        }

        // While the common text size is synced to the webview, the bar can't be changed here
        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setOnTouchListener { v, event ->
            if(PersonalShareInfo.getInstance().getCommonTextSizeSyncWebview(ctxApp)){
                AtworkToast.showResToast(R.string.webview_text_size_modify_warn_tip)
                // Returning true consumes the touch, so the bar does not move and no index change
                // reaches the listener below.
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }

        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setOnRangeBarChangeListener(object : OnRangeBarChangeListener{
            override fun onIndexChangeListener(bar: BaseSeekBar?, index: Int, otherIndex: Int) {
                currentTextSizeLevel = index
                // Keeps both thumbs on the chosen index so the range stays a single level.
                requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setThumbIndices(currentTextSizeLevel, currentTextSizeLevel)
                // The level is saved on every change, not on dismiss, so closing the dialog needs
                // no further step.
                PersonalShareInfo.getInstance().setWebviewTextSizeLevel(ctxApp, currentTextSizeLevel)
                workPlusWebView?.let {
                    it.changeTextSize(W6sTextSizeHelper.webviewTextSizeSetNative)
                }
            }

        })
    }


}
