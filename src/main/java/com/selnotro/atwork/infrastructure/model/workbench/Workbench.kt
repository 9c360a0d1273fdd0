package com.selnotro.atwork.infrastructure.model.workbench

/**
 * A workbench of an org: its cards (WorkbenchCard) keep the data they show under its id (WorkbenchRepository).
 */
class Workbench(var id: String = "")
