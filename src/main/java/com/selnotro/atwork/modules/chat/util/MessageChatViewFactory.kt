/*
 * Maps an integer chat view type to a newly built message row View. One entry point,
 * getMsgChatView, runs a single when expression over the MessageChatViewDefinition constants. It
 * builds the matching item view from the given Activity and passes the Session only to views whose
 * constructors take it. The object holds no state, so calls can come in any order, and each call
 * allocates a new View that the caller keeps. Any type not listed falls through to a
 * system-message view, so an unlisted type still yields a row instead of failing in the branch
 * choice.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.view.View
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.LeftStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.HistoryDividerView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftESpaceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.LeftGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MeetingNoticeItemView
import com.selnotro.atwork.modules.chat.component.chat.MultiImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightESpaceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.RightGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.RightStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SingleImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.modules.chat.component.chat.UndoMessageItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView
import com.selnotro.atwork.modules.chat.component.chat.template.RightMeetingTemplateItemView
import com.selnotro.atwork.modules.chat.component.chat.template.TemplateMessageView

/**
 * As a Kotlin object there is one instance and nothing to construct or inject. It keeps no fields
 * and no cache, so two calls with the same arguments return two distinct View instances.
 */
object MessageChatViewFactory {

    @JvmStatic
    fun getMsgChatView(context: Activity, session: Session, viewType: Int): View {
        // The when is an expression whose value is returned, so every branch must yield a View.
        // Branches are tested top to bottom and the first constant equal to viewType wins, so if
        // two constants ever share a value only the earlier branch is reachable. Example: a
        // viewType equal to LEFT_TEXT stops at that branch and returns a new LeftTextChatItemView
        // built with context and session; no later branch is evaluated.
        return when (viewType) {
            MessageChatViewDefinition.UNDO -> {
                // Only the Activity is passed, so this row view gets nothing from the current
                // conversation through its constructor.
                UndoMessageItemView(context)
            }
            // 阅后即焚
            MessageChatViewDefinition.RIGHT_BURN -> {
                RightBurnChatItemView(context)
            }
            MessageChatViewDefinition.LEFT_BURN -> {
                LeftBurnChatItemView(context)
            }
            // 文件 文件预览控件
            MessageChatViewDefinition.RIGHT_FILE -> {
                RightFileChatDetailItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_FILE -> {
                LeftFileChatDetailView(context, session)
            }
            // 文本
            MessageChatViewDefinition.RIGHT_TEXT -> {
                RightTextChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_TEXT -> {
                LeftTextChatItemView(context, session)
            }
            // 图片
            MessageChatViewDefinition.RIGHT_IMAGE -> {
                RightImageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_IMAGE -> {
                LeftImageChatItemView(context, session)
            }
            // 动画
            MessageChatViewDefinition.RIGHT_GIF -> {
                RightGifChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_GIF -> {
                LeftGifChatItemView(context, session)
            }
            // 贴图
            MessageChatViewDefinition.RIGHT_STICKER -> {
                RightStickerChatItemView(context, session)
            }
            // LeftStickerChatItemView is imported from the component package, not component.chat
            // like RightStickerChatItemView, so moving either class means updating its import
            // separately.
            MessageChatViewDefinition.LEFT_STICKER -> {
                LeftStickerChatItemView(context, session)
            }
            // doc文档
            MessageChatViewDefinition.LEFT_DOC -> {
                LeftDocChatItemView(context, session)
            }
            MessageChatViewDefinition.RIGHT_DOC -> {
                RightDocChatItemView(context, session)
            }
            // 系统消息
            MessageChatViewDefinition.SYSTEM -> {
                SystemChatItemView(context)
            }
            // 历史消息分割线
            MessageChatViewDefinition.HISTORY_DIVIDER -> {
                HistoryDividerView(context)
            }
            // 语音
            MessageChatViewDefinition.RIGHT_VOICE -> {
                RightVoiceChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_VOICE -> {
                LeftVoiceChatItemView(context, session)
            }
            // 图文
            MessageChatViewDefinition.SINGLE_ARTICLES -> {
                SingleImageArticleItemView(context, session);
            }
            MessageChatViewDefinition.MULTI_ARTICLES -> {
                MultiImageArticleItemView(context, session)
            }
            // 链接分享
            MessageChatViewDefinition.RIGHT_SHARE_LINK -> {
                RightLinkShareChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_SHARE_LINK -> {
                LeftLinkShareChatItemView(context, session)
            }
            // 个人名片
            MessageChatViewDefinition.RIGHT_SHARE_CARE -> {
                RightBusinessCardShareChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_SHARE_CARD -> {
                LeftBusinessCardShareChatItemView(context, session)
            }
            // 组织加入邀请
            MessageChatViewDefinition.RIGHT_SHARE_ORG -> {
                RightOrgInviteShareChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_SHARE_ORG -> {
                LeftOrgInviteShareChatItemView(context, session)
            }
            // 位置分享
            MessageChatViewDefinition.RIGHT_SHARE_LOCATION -> {
                RightShareLocationView(context, session)
            }
            MessageChatViewDefinition.LEFT_SHARE_LOCATION -> {
                LeftShareLocationView(context, session)
            }
            // 微视频
            MessageChatViewDefinition.RIGHT_MICRO_VIDEO -> {
                RightMicroVideoChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_MICRO_VIDEO -> {
                LeftMicroVideoChatItemView(context, session)
            }
            // 音视频会议
            MessageChatViewDefinition.RIGHT_AUDIO_CONF -> {
                RightESpaceChatItemView(context)
            }
            MessageChatViewDefinition.LEFT_AUDIO_CONF -> {
                LeftESpaceChatItemView(context)
            }
            // VoIP 会议
            MessageChatViewDefinition.RIGHT_VOIP_MEETING -> {
                RightVoipChatItemView(context)
            }
            MessageChatViewDefinition.LEFT_VOIP_MEETING -> {
                LeftVoipChatItemView(context)
            }
            // 多组件合并消息
            MessageChatViewDefinition.RIGHT_MULTIPART -> {
                RightMultipartChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_MULTIPART -> {
                LeftMultipartChatItemView(context, session)
            }
            // 模板消息
            MessageChatViewDefinition.TEMPLATE -> {
                TemplateMessageView(context, session);
            }
            // Bing 消息
            MessageChatViewDefinition.RIGHT_BING_TEXT -> {
                RightBingTextChatItemView(context)
            }
            MessageChatViewDefinition.LEFT_BING_TEXT -> {
                LeftBingTextChatItemView(context)
            }
            // bing 语音
            MessageChatViewDefinition.RIGHT_BING_VOICE -> {
                RightBingVoiceChatItemView(context)
            }
            MessageChatViewDefinition.LEFT_BING_VOICE -> {
                LeftBingVoiceChatItemView(context)
            }
            // 批注文档
            MessageChatViewDefinition.RIGHT_FILE_ANNO -> {
                RightAnnoFileChatDetailItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_FILE_ANNO -> {
                LeftAnnoFileChatDetailView(context, session)
            }
            // 批注图片
            MessageChatViewDefinition.RIGHT_IMAGE_ANNO -> {
                RightAnnoImageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_IMAGE_ANNO -> {
                LeftAnnoImageChatItemView(context, session)
            }
            // 引用文本
            MessageChatViewDefinition.RIGHT_REFERENCED_TEXT -> {
                RightReferencedTextMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_TEXT -> {
                LeftReferencedTextMessageChatItemView(context, session)
            }
            // 引用引用
            MessageChatViewDefinition.RIGHT_REFERENCED_REFERENCED -> {
                RightReferencedTextMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_REFERENCED -> {
                LeftReferencedTextMessageChatItemView(context, session)
            }
            // 引用gif
            MessageChatViewDefinition.RIGHT_REFERENCED_GIF -> {
                RightReferencedGifMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_GIF -> {
                LeftReferencedGifMessageChatItemView(context, session)
            }
            // 引用images
            MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE -> {
                RightReferencedImageMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_IMAGE -> {
                LeftReferencedImageMessageChatItemView(context, session)
            }
            // 引用批注images
            MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE_ANNO -> {
                RightReferencedAnnoImageMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_IMAGE_ANNO -> {
                LeftReferencedAnnoImageMessageChatItemView(context, session)
            }
            // 引用stickers
            MessageChatViewDefinition.RIGHT_REFERENCED_STICKER -> {
                RightReferencedStickerMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_STICKER -> {
                LeftReferencedStickerMessageChatItemView(context, session)
            }
            // 引用音频
            MessageChatViewDefinition.RIGHT_REFERENCED_VOICE -> {
                RightReferencedVoiceMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_VOICE -> {
                LeftReferencedVoiceMessageChatItemView(context, session)
            }
            // 引用批注文件
            MessageChatViewDefinition.RIGHT_REFERENCED_FILE_ANNO -> {
                RightReferencedAnnoFileMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_FILE_ANNO -> {
                LeftReferencedAnnoFileMessageChatItemView(context, session)
            }
            // 引用文件
            MessageChatViewDefinition.RIGHT_REFERENCED_FILE -> {
                RightReferencedFileMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_FILE -> {
                LeftReferencedFileMessageChatItemView(context, session)
            }
            // 引用分享链接
            MessageChatViewDefinition.RIGHT_REFERENCED_SHARE_LINK -> {
                RightReferencedShareLinkMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_SHARE_LINK -> {
                LeftReferencedShareLinkMessageChatItemView(context, session)
            }
            // 引用名片
            MessageChatViewDefinition.RIGHT_REFERENCED_BUSINESS_CARD -> {
                RightReferencedBusinessCardMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_BUSINESS_CARD -> {
                LeftReferencedBusinessCardMessageChatItemView(context, session)
            }
            // 引用位置
            MessageChatViewDefinition.RIGHT_REFERENCED_LOCATION -> {
                RightReferencedLocationMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_LOCATION -> {
                LeftReferencedLocationMessageChatItemView(context, session)
            }
            // 引用微视频
            MessageChatViewDefinition.RIGHT_REFERENCED_MICRO_VIDEO -> {
                RightReferencedMicroVideoMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_MICRO_VIDEO -> {
                LeftReferencedMicroVideoMessageChatItemView(context, session)
            }
            // 引用合并消息
            MessageChatViewDefinition.RIGHT_REFERENCED_MULTIPART -> {
                RightReferencedMultipartMessageChatItemView(context, session)
            }
            MessageChatViewDefinition.LEFT_REFERENCED_MULTIPART -> {
                LeftReferencedMultipartMessageChatItemView(context, session)
            }
            // 会议消息
            MessageChatViewDefinition.MEETING_NOTICE -> {
                MeetingNoticeItemView(context)
            }
            // 右会议
            MessageChatViewDefinition.RIGHT_MEETING_NOTICE -> {
                RightMeetingNoticeChatItemView(context)
            }
            // 左会议
            MessageChatViewDefinition.LEFT_MEETING_NOTICE -> {
                LeftMeetingNoticeChatItemView(context)
            }
            // 红包
            MessageChatViewDefinition.RIGHT_RED_ENVELOPE -> {
                RightRedEnvelopeChatItemView(context)
            }

            MessageChatViewDefinition.LEFT_RED_ENVELOPE -> {
                LeftRedEnvelopeChatItemView(context)
            }
            // 红包消息提示
            MessageChatViewDefinition.RED_ENVELOPE_NOTICE -> {
                RedEnvelopeNoticeChatItemView(context)
            }
            // 红包退回提示
            MessageChatViewDefinition.RED_ENVELOPE_ROLLBACK_NOTICE -> {
                RedEnvelopeRollbackNoticeView(context)
            }
            //日程和日历
            // 左日程
            MessageChatViewDefinition.LEFT_SCHEDULE_SHARE -> {
                LeftScheduleShareChatItemView(context, session)
            }
            // 右日程
            MessageChatViewDefinition.RIGHT_SCHEDULE_SHARE -> {
                RightScheduleShareChatItemView(context, session)
            }
            // 日程和日历的文本通知
            MessageChatViewDefinition.CALENDAR_TEXT_NOTICE, MessageChatViewDefinition.SCHEDULE_TEXT_NOTICE -> {
                LeftCalendarTextItemView(context)
            }
            // Schedule invites also have only a left-side view, built from the Activity alone.
            MessageChatViewDefinition.SCHEDULE_INVITE_NOTICE -> {
                LeftScheduleInviteItemView(context)
            }
            // 模板会议
            MessageChatViewDefinition.RIGHT_TEMPLATE_MEETING -> {
                RightMeetingTemplateItemView(context, session)
            }

            MessageChatViewDefinition.LEFT_TEMPLATE_MEETING -> {
                LeftMeetingTemplateItemView(context, session)
            }
            else -> {
                SystemChatItemView(context)
            }
        }
    }
}
