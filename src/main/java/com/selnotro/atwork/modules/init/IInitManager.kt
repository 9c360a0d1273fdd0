/*
 * Declares a registry of init tasks and two entry points for running them, one taking a completion
 * callback.
 */
package com.selnotro.atwork.modules.init

import android.content.Context

interface IInitManager {

    val tasks: List<IInitTask>

    fun  registerInitTask(task : IInitTask)

    fun runApplicationInitTasksSignedPrivacyPolicy(context: Context, done : () -> Unit)

    fun runApplicationInitTasksDirectly(context: Context)

}
