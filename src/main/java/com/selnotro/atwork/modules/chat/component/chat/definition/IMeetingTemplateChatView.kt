/*
 * Extends IChatView with getters for the Android views of a meeting-template chat item, so a
 * presenter can fill its title, content, label and value rows for meeting info and status, a
 * loading spinner and two actions.
 */
package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

interface IMeetingTemplateChatView : IChatView {
    fun templateTitleView(): TextView
    fun templateContentView(): ViewGroup
    fun templateMeetingInfoViewGroup(): ViewGroup
    fun templateMeetingInfoLabelView(): TextView
    fun templateMeetingInfoValueView(): TextView
    fun templateMeetingStatusViewGroup(): ViewGroup
    fun templateMeetingStatusLabelView(): TextView
    fun templateMeetingStatusValueView(): TextView
    fun templateMeetingLoadingView(): ProgressBar
    fun templateMeetingActionEnterView(): TextView
    fun templateMeetingActionCheckView(): TextView
    /**
     * Typed as a plain View, unlike the action TextViews around it, so only View members can be
     * used on it through this interface.
     */
    fun templateMeetingActionDividerView(): View
}
