/*
 * Contract for running startup-page tasks, recording when they finish and setting the single
 * callback that runs after them.
 */
package com.selnotro.atwork.modules.splash.manager

interface ISplashStartManager {

    fun init()

    fun run()

    fun registerTask(task: ISplashTask)

    fun unregisterTask(taskId: String)

    fun doneTask(taskId: String)

    fun registerNextAction(nextAction: (doneClearTask: Boolean) -> Unit)
}
