/*
 * Shows an annotated image message in a pinned list, as a grid of images with an optional comment.
 * The one-argument constructor inflates the layout and builds an
 * AnnoImageChatViewRefreshUIPresenter, passing this view as its IAnnoImageChatView. The presenter
 * gets the recycler, the comment and the wrapper through the three overrides at the end. setData
 * stores the message, hands it to the presenter to refresh the images, and sets the comment.
 * Tapping an image fills the shared image list of ImageSwitchInChatActivity and opens that
 * activity at the tapped image.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.w6s.ctxApp

class PinAnnoImageChatView: RelativeLayout, IAnnoImageChatView {

    private lateinit var mContext: Context

    private lateinit var mRvImageContent: RecyclerView

    private lateinit var mLlSomeStatusInfoWrapperParentInAnnoImageCommentView: LinearLayout
    private lateinit var mTvComment: TextView

    private lateinit var mAnnoImageChatViewRefreshUIPresenter: AnnoImageChatViewRefreshUIPresenter

    private var message: AnnoImageChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pinAnnoChatView: View = layoutInflater.inflate(R.layout.view_pin_anno_image_chat, this)
        mRvImageContent = pinAnnoChatView.findViewById(R.id.rv_image_content)
        mLlSomeStatusInfoWrapperParentInAnnoImageCommentView = pinAnnoChatView.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_image_comment_view)
        mTvComment = mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.findViewById(R.id.tv_comment_in_anno_image_comment_view)

        // Built after the views are found, because it is given this view, and the view's getters
        // return those fields.
        mAnnoImageChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this as IAnnoImageChatView)
    }

    private fun registerListener(){
        // The listener goes on the presenter's adapter, so this must run after findView has
        // created the presenter.
        mAnnoImageChatViewRefreshUIPresenter.adapter.setOnItemClickListener { _, _, position ->
            if (message == null) {
                return@setOnItemClickListener
            }
            // The list is static and shared, so it is cleared first and then filled with only this
            // message's images before the activity starts.
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            ImageSwitchInChatActivity.sImageChatMessageList.addAll(message!!.imageContentInfoMessages)
            val info = message!!.contentInfos[position]
            // The tapped content info is turned into an image message and found in the list by
            // equality; indexOf gives -1 if no element is equal.
            val indexPos: Int = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(info.transformImageChatMessage(message))
            val intent = Intent()
            // The found index is passed under the image_count key, and DATA_HIDE_INDEX_POS_UI is
            // set to true.
            intent.putExtra("image_count", indexPos)
            intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
            // The target class is set against the application context, while the start itself goes
            // through this view's context.
            intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    fun setData(message: AnnoImageChatMessage) {
        this.message = message
        mAnnoImageChatViewRefreshUIPresenter.refreshItemView(message)
        // With an empty comment the whole wrapper is hidden, so only the images show.
        if (StringUtils.isEmpty(message.comment)) {
            mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.visibility = GONE
        } else {
            mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.visibility = VISIBLE
        }
        mTvComment.text = message.comment
    }

    override fun commentView(): TextView {
        return mTvComment
    }

    override fun mediaContentView(): RecyclerView {
        return mRvImageContent
    }

    override fun commentAndSomeStatusInfoView(): View {
        return mLlSomeStatusInfoWrapperParentInAnnoImageCommentView
    }

}
