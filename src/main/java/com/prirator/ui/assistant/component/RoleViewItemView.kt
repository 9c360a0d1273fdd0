/*
 * Shows one entry of a document's role list, with avatar, name, department path and job title,
 * role name and an optional tag, and offers delete and reset actions for it. The constructor
 * inflates the row layout into this view and looks up its children. setData then fills them from a
 * DocRoleNode each time the row is bound. Both actions pass the bound node back to the listener.
 * Whether they show depends on the acl value given at construction, the node's role property and
 * whether a tag was shown.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.RoleId
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canManagerUser
import com.prirator.utli.convertFullNamePath

class RoleViewItemView : RelativeLayout {

    /**
     * Permission value that canManagerUser checks in setData to decide whether the delete and
     * reset icons appear.
     */
    val acl: Int
    /**
     * Receives onDelete and onRoleReset with the bound node; when null, taps on either icon do
     * nothing.
     */
    val listener: IDeleteDocRoleViewItemListener?

    constructor(context: Context, acl: Int, listener: IDeleteDocRoleViewItemListener?) : super(context) {
        this.acl = acl
        this.listener = listener

        // Passing this as root attaches the layout's views to this RelativeLayout; initViews must
        // run before setData because the view fields are lateinit.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_role_view_item, this)
        initViews(view)
    }

    private lateinit var ivAvatar: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvDeptName: TextView
    private lateinit var tvRoleName: TextView
    private lateinit var tvRoleExtend: TextView
    private lateinit var ivDeleteNode: ImageView
    private lateinit var ivDocRoleReset: ImageView

    private fun initViews(view: View) {
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvUsername = view.findViewById(R.id.tv_username)
        tvDeptName = view.findViewById(R.id.tv_dept_name)
        tvRoleExtend = view.findViewById(R.id.tv_role_extend)
        tvRoleName = view.findViewById(R.id.tv_role_name)
        ivDeleteNode = view.findViewById(R.id.iv_delete_node)
        ivDocRoleReset = view.findViewById(R.id.iv_reset_doc_role)
    }

    fun setData(docRoles: List<RoleId>, node: RoleViewsResp.DocRoleNode, showExpand: Boolean) {
        // Nodes whose type is "org" (any case) get the org icon and every other type keeps the
        // person icon; the chosen icon serves as placeholder, error and fallback image.
        var defaultIcon = R.mipmap.icon_default_photo
        if ("org".equals(node.type, true)) {
            defaultIcon = R.mipmap.icon_default_org
        }
        val options = RequestOptions()
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(defaultIcon)
                .error(defaultIcon)
                .placeholder(defaultIcon)
        Glide.with(context)
                .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.avatar))
                .apply(options)
                .into(ivAvatar)

        // A non-empty logo starts a second request into the same ImageView, which replaces the
        // avatar request, so the logo is what ends up shown.
        if (!TextUtils.isEmpty(node.logo)) {
            Glide.with(context)
                    .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.logo))
                    .apply(options)
                    .into(ivAvatar)
        }
        tvUsername.text = node.name

        // Stays empty for non-employee nodes and for employees without positions; only the first
        // position is used, and its job title is appended with no separator before the path is
        // converted for display.
        var deptFullName = ""
        if ("employee".equals(node.type, true)) {
            if (!ListUtil.isEmpty(node.positions)) {
                deptFullName = node.positions[0].fullNamePath
                if (!TextUtils.isEmpty(node.positions[0].jobTitle)) {
                    deptFullName = deptFullName + node.positions[0].jobTitle;
                }
            }
        }

        tvDeptName.text = convertFullNamePath(deptFullName)

        tvRoleName.text = node.getNameI18n(context)

        // Cleared on every bind so that a tag set for a previously bound node does not remain.
        tvRoleExtend.text = ""
        //拓展角色标签
        var isExtendViewOperation = true
        if (node.extended && showExpand) {
            tvRoleExtend.text = context.getString(R.string.doc_role_extension)
            isExtendViewOperation = false
        }

        //系统角色标签，系统角色优先拓展角色
        if (node.system && showExpand) {
            tvRoleExtend.text = context.getString(R.string.doc_role_default)
            isExtendViewOperation = false
        }

        // Delete shows only when acl allows managing users, the role property is not "owner" (any
        // case) and no tag was shown.
        ivDeleteNode.visibility = if (canManagerUser(acl) && !"owner".equals(node.roleProperty, true) && isExtendViewOperation) VISIBLE else GONE
        // Set again on each bind so that a tap always reports the node currently bound.
        ivDeleteNode.setOnClickListener {
            listener?.onDelete(node)
        }

        // This is the delete condition in negated form, so the reset and delete icons are always
        // shown or hidden together.
        ivDocRoleReset.visibility = if (!canManagerUser(acl) || "owner".equals(node.roleProperty, true) || !isExtendViewOperation) GONE else VISIBLE
        ivDocRoleReset.setOnClickListener {
            listener?.onRoleReset(node)
        }
    }
}
