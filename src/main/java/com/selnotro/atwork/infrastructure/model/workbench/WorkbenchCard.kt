package com.selnotro.atwork.infrastructure.model.workbench

/**
 * A card of the workbench; adminDisplay when the user may edit it as its admin.
 */
open class WorkbenchCard(var adminDisplay: Boolean = false)
