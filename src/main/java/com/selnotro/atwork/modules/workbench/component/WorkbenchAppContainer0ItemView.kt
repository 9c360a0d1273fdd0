/*
 * Renders one app slot of a workbench app container as a RelativeLayout filled from its own
 * layout. Both constructors inflate that layout first, so the children that refreshView looks up
 * by id exist before any refresh. The card-aware refreshView picks the icon background from the
 * skin. It then shows either an add placeholder or the bundle's icon and title, the latter with a
 * remove icon for admin-display cards.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.modules.workbench.model.WorkbenchAppContainerItemDataWrapper
import com.selnotro.atwork.utils.AppIconHelper
import com.w6s.ctxApp

class WorkbenchAppContainer0ItemView : RelativeLayout {
    /**
     * Cached at inflation, though refreshView still finds ivAppRemove by id.
     */
    lateinit var ivAppRemoveView: ImageView

    constructor(context: Context) : super(context) {
        findViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews()
        initViews()
    }

    private fun findViews() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_app_container_0, this)

        ivAppRemoveView = findViewById(R.id.ivAppRemove)
    }

    fun refreshView(itemDataWrapper: WorkbenchAppContainerItemDataWrapper, workbenchCard: WorkbenchCard?) {

        // The shadow background is used only when the skin's surface background resolves to plain
        // white; other skins get none.
        if(ctxApp.getColor(R.color.white) == SkinThemeResource.getColor(ctxApp, R.color.skin_surface_background1_normal)){
            findViewById<RelativeLayout>(R.id.rlIconBg).setBackgroundResource(R.mipmap.icon_app_shadow_bg)
        }else{
            findViewById<RelativeLayout>(R.id.rlIconBg).setBackgroundResource(0)
        }

        // A non-null bundle skips the ?: branch, because apply returns its receiver; otherwise the
        // placeholder is shown and the early return keeps the remove icon hidden.
        itemDataWrapper.appBundle?.apply {
            refreshView(this)
        } ?: apply {
            findViewById<ImageView>(R.id.ivAppIcon).setImageResource(R.mipmap.icon_item_workbench_card_app_add)
            findViewById<TextView>(R.id.tvAppName).apply {
                text = ""
            }

            findViewById<TextView>(R.id.tvAppName).apply {
                visibility = View.GONE
            }

            findViewById<ImageView>(R.id.ivAppRemove).apply {
                visibility = View.GONE
            }

            return
        }


        findViewById<ImageView>(R.id.ivAppRemove).apply {
            // A null card, or an adminDisplay that is not true, hides the remove icon.
            visibility = if(workbenchCard?.adminDisplay == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * 填充真实数据
     */
    fun refreshView(appBundle: AppBundles) {

        AppIconHelper.setAppIcon(context, appBundle, findViewById(R.id.ivAppIcon), true)


        findViewById<TextView>(R.id.tvAppName).apply {
            text  = appBundle.getTitleI18n(ctxApp)
        }

        // The empty-slot path sets this to GONE, so a later refresh with a bundle must show it
        // again.
        findViewById<TextView>(R.id.tvAppName).apply {
            visibility = View.VISIBLE
        }

    }


    private fun initViews() {
    }
}
