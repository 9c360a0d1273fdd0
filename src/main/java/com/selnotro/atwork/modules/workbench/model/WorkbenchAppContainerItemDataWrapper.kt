package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * A cell of a workbench app card: the app bundle it shows, or none for the "add" cell.
 */
class WorkbenchAppContainerItemDataWrapper(var appBundle: AppBundles? = null)
