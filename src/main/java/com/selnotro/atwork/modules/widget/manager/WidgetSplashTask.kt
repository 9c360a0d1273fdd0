/*
 * Splash task whose run starts the widget sync and reports completion through doneTask from the
 * sync's callback.
 */
package com.selnotro.atwork.modules.widget.manager

import com.selnotro.atwork.modules.splash.manager.ISplashTask

class WidgetSplashTask : ISplashTask {

    private var isTaskDone: Boolean = false


    override fun doneTask() {
        super.doneTask()
    }

    override fun isTaskDone(): Boolean {
        return isTaskDone
    }

    override fun setTaskDone(isTaskDone: Boolean) {
        this.isTaskDone = isTaskDone
    }

    override fun run() {
        // If a sync is already running, this callback is not invoked, so this run never calls
        // doneTask.
        WidgetManager.checkSyncWidgetData {
            doneTask()
        }
    }

    override fun block(): Boolean {
        return true
    }

    override fun id(): String = "widget"

}
