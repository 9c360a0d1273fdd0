/*
 * Renders a shared-location chat message as a tappable card. setData reads the LocationBody stored
 * under "share_message", loads a static map image through Glide, and fills in the address name and
 * POI text. Tapping the map first asks for fine location permission through PermissionsManager. If
 * it is granted, the tap opens ShowLocationActivity for the stored session and message; if it is
 * denied, it shows a settings alert naming the denied permission. The view must be built with the
 * Activity constructor, which inflates and wires it, and setData must run before a tap can open
 * the map screen.
 */
package com.selnotro.atwork.modules.pin.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.utils.AtworkUtil

class PinShareLocationChatView : RelativeLayout{
    private var viewContent: LinearLayout? = null
    private var tvAddress: TextView? =null
    private var tvPoi: TextView? =null

    private var mapView: ImageView? = null

    /**
     * Set by setData and the Activity constructor and read by the click handler once permission is
     * granted, so a tap before setData stops at the null check.
     */
    internal var message: ShareChatMessage? = null
    internal var mSession: Session? = null
    internal var mActivity: Activity? = null

    /**
     * Shared by every setData call on this view: a null URL shows the gray placeholder as
     * fallback, a failed load shows it as error, and the decoded image is kept in the disk cache.
     */
    val options: RequestOptions = RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.loading_gray_holding)
            .error(R.mipmap.loading_gray_holding)

    /**
     * Only initialises the parent; it neither inflates the layout nor registers the click, so
     * mapView stays null and setData's mapView!! throws on a view made this way.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(activity: Activity) : super(activity) {
        mActivity = activity
        findView()
        registerListener()

    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_share_location_chat, this)
        viewContent = view.findViewById(R.id.view_content)
        tvAddress = view.findViewById(R.id.tv_address_name)
        tvPoi = view.findViewById(R.id.tv_address_poi)
        mapView = view.findViewById(R.id.mapview_chat_left)
    }

    private fun registerListener() {
        mapView?.setOnClickListener { v ->
            requestLocationPermission(object : OnLocationPermissionResult {
                override fun onGrant() {
                    if (message == null) {
                        return
                    }
                    val activity = mActivity ?: return

                    val message = message ?: return
                    val messageBody = message.chatBody
                    // The safe cast makes a body without a LocationBody under "share_message" end
                    // the tap quietly, whereas setData's plain cast throws for the same body.
                    val location = messageBody["share_message"] as? ShareChatMessage.LocationBody ?: return
                    ShowLocationActivity.startActivity(activity, mSession!!.identifier, message, location)
                }

                override fun onReject(permission: String) {

                    val alert = AtworkUtil.getAuthSettingAlert(mActivity, permission)
                    alert.setOnDismissListener {

                    }
                    alert.show()
                }
            })
        }
    }

    /**
     * Does nothing for a null callback; otherwise it forwards PermissionsManager's grant or
     * per-permission denial to onGrant or onReject, so the map screen opens only after
     * ACCESS_FINE_LOCATION is granted.
     */
    internal fun requestLocationPermission(callback: OnLocationPermissionResult?) {
        if (callback == null) {
            return
        }
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(mActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionsResultAction() {
                    override fun onGranted() {
                        callback.onGrant()
                    }

                    override fun onDenied(permission: String) {
                        callback.onReject(permission)
                    }
                })
    }

    fun setData(message: ShareChatMessage, session: Session) {
        this.message = message
        this.mSession = session
        val messageBody = message.chatBody
        // The body must hold a LocationBody under "share_message"; the plain cast throws
        // otherwise.
        val location = messageBody["share_message"] as ShareChatMessage.LocationBody

        // Longitude comes first, then latitude, joined by a comma: longitude 121.5 and latitude
        // 31.2 give "121.5,31.2". This fills the first placeholder of the static map URL template,
        // and the rest key from the BeeWorks config's beeWorksAmap entry fills the second.
        val mapLocation = location.mLongitude.toString() + "," + location.mLatitude
        val url = String.format(UrlConstantManager.getInstance().getStaticMapUrl(), mapLocation, BeeWorks.getInstance().config.beeWorksAmap?.restKey)
        Glide.with(context).load(url).apply(options).into(mapView!!)

        tvAddress?.text = location.mName
        tvPoi?.text = location.mAddress
    }


    /**
     * Carries the permission result back to the click handler; onReject receives the denied
     * permission name for the settings alert.
     */
    interface OnLocationPermissionResult {
        fun onGrant()

        fun onReject(permission: String)
    }

}
