package com.velbevan.workplus.ui.component.dialogFragment

/**
 * The rows of a select popup and the row shown as currently selected (null for none).
 */
data class CommonPopSelectData(val popItemList: List<String>, val selectValue: String?)
