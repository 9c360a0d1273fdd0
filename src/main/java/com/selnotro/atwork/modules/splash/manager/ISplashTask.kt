/*
 * A startup-page task; block() marks it as required, and doneTask() flags it done and then
 * notifies SplashStartManager.
 */
package com.selnotro.atwork.modules.splash.manager

interface ISplashTask {

    fun id(): String

    fun run()

    fun setTaskDone(done: Boolean)

    fun isTaskDone(): Boolean

    //是否为必须任务
    fun block(): Boolean

    fun doneTask() {
        // The flag is set first because the manager's completion check reads isTaskDone.
        setTaskDone(true)
        SplashStartManager.doneTask(id())
    }
}
