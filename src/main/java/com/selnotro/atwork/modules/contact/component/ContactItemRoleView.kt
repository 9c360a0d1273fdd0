/*
 * Displays one employee's organization name and role label in a row inflated from
 * item_contact_role_info. The constructor inflates the layout into the view itself, and
 * setEmployee then fills its two text views. A null employee or a missing organization leaves the
 * company text null.
 */
package com.selnotro.atwork.modules.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.modules.szient.manager.getEmployeeRole

class ContactItemRoleView : LinearLayout {
    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_contact_role_info, this)
    }

    fun setEmployee(employee: Employee?) {
        val companyTv = findViewById<TextView>(R.id.tv_contact_company)
        companyTv.text = employee?.orgInfo?.orgName
        val roleTv = findViewById<TextView>(R.id.tv_contact_role)
        roleTv.text = getEmployeeRole(employee?.level)
    }
}
