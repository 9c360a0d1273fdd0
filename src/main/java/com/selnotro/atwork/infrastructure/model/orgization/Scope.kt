package com.selnotro.atwork.infrastructure.model.orgization

import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.ShowListItem
import kotlinx.android.parcel.Parcelize

/**
 * @name 通讯录Scope
 **/
@Parcelize
class Scope @JvmOverloads constructor(val id: String,// id (organization 的 id 或者 employee 的 id)
            val path: String,// organization 的  id.sid
            val name: String,// 该 scope 对应的 名字
            val organization: ShowListItem? = null,// 对应的部门信息  和 employee 二选一
            val employee: ShowListItem? = null//对应的员工信息 和 organization 二选一
) : Parcelable {

    /**
     * A scope with neither organization nor employee set reads as not an org.
     */
    val isOrg: Boolean
        get() = organization != null

    override fun toString(): String {
        return "Scope(id='$id', path='$path', name='$name', organization=$organization, employee=$employee)"
    }

    /**
     * Equality and hashing use only id, so scopes with the same id but different path, name or
     * linked item count as one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // A subclass instance never equals a Scope.
        if (javaClass != other?.javaClass) return false

        other as Scope

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
