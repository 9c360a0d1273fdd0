/*
 * Keeps the old name in this package as an alias of the select dialog's data type, so both names
 * refer to one class.
 */
package com.selnotro.atwork.component

typealias CommonPopSelectData = com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
