/*
 * Shows one ContactItemRoleView row per employee record in a RecyclerView, in list order.
 */
package com.selnotro.atwork.modules.contact.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.modules.contact.component.ContactItemRoleView

/**
 * A contact's organisations, with the role in each.
 */
class ContactRolesAdapter(private val employees: List<Employee>) : RecyclerView.Adapter<ContactRolesAdapter.RoleViewHolder>() {

    /**
     * The role view is the whole row, and the holder keeps it for binding.
     */
    class RoleViewHolder(val roleView: ContactItemRoleView) : RecyclerView.ViewHolder(roleView)

    /**
     * Rows are built in code rather than inflated from a layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RoleViewHolder(ContactItemRoleView(parent.context))

    /**
     * Each employee is bound by handing it to the row's view.
     */
    override fun onBindViewHolder(holder: RoleViewHolder, position: Int) = holder.roleView.setEmployee(employees[position])

    override fun getItemCount() = employees.size
}
