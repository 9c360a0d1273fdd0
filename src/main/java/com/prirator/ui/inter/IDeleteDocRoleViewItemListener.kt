package com.prirator.ui.inter

import com.prirator.api.resp.RoleViewsResp

/**
 * A role row's delete and reset actions.
 */
interface IDeleteDocRoleViewItemListener {

    fun onDelete(node: RoleViewsResp.DocRoleNode)

    fun onRoleReset(node: RoleViewsResp.DocRoleNode)
}
