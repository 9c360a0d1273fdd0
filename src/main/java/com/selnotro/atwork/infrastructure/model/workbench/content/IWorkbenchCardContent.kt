package com.selnotro.atwork.infrastructure.model.workbench.content

/**
 * The data a card of a workbench shows, one row per card of a workbench (WorkbenchRepository).
 */
interface IWorkbenchCardContent {
    val workbenchId: String
    val cardId: String
    val content: String?
}
