// View accessors that the removed kotlin-android-extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.chat_left_template_meeting.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 * Each accessor calls findViewById again on every read and searches the receiver's subtree. If the
 * id is missing there, or names a view of a different type, the read throws instead of returning
 * null.
 */
val View.rlRoot: RelativeLayout
    get() = findViewById(R.id.rlRoot)

val View.ivSelect: ImageView
    get() = findViewById(R.id.ivSelect)

val View.ivAvatar: ImageView
    get() = findViewById(R.id.ivAvatar)

/**
 * Any view whose subtree holds these ids can be the receiver, such as the item's root view.
 */
val View.tvName: TextView
    get() = findViewById(R.id.tvName)

val View.tvSubTitle: TextView
    get() = findViewById(R.id.tvSubTitle)

val View.llContent: LinearLayout
    get() = findViewById(R.id.llContent)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.llTemplateContentView: LinearLayout
    get() = findViewById(R.id.llTemplateContentView)

val View.llMeetingInfo: LinearLayout
    get() = findViewById(R.id.llMeetingInfo)

val View.tvMeetingInfo: TextView
    get() = findViewById(R.id.tvMeetingInfo)

val View.tvMeetingInfoValue: TextView
    get() = findViewById(R.id.tvMeetingInfoValue)

val View.llMeetingStatus: LinearLayout
    get() = findViewById(R.id.llMeetingStatus)

val View.tvMeetingStatus: TextView
    get() = findViewById(R.id.tvMeetingStatus)

val View.tvMeetingStatusValue: TextView
    get() = findViewById(R.id.tvMeetingStatusValue)

/**
 * Declared as a ProgressBar, so the layout's view with this id has to be one.
 */
val View.pbLoadingMeeting: ProgressBar
    get() = findViewById(R.id.pbLoadingMeeting)

/**
 * Typed only as View, so any kind of view with this id is accepted.
 */
val View.vActionDivider: View
    get() = findViewById(R.id.vActionDivider)

val View.tvEnterMeeting: TextView
    get() = findViewById(R.id.tvEnterMeeting)

val View.tvCheckMeeting: TextView
    get() = findViewById(R.id.tvCheckMeeting)

/**
 * Like the others, this looks the view up on every read. A caller that reads it many times can
 * keep it in a local variable.
 */
val View.llTags: LinearLayout
    get() = findViewById(R.id.llTags)
