/*
 * Singleton that decides when the splash screen may move on. run() notes the start time, posts a
 * five-second timeout and runs a snapshot of the tasks, and each task's doneTask() reports back
 * here. When all blocking tasks are done, the set is cleared, the timeout is cancelled and the
 * next action gets true; if the timeout fires first, it clears the set and passes false. Both
 * paths wait until at least 500 ms after run().
 */
package com.selnotro.atwork.modules.splash.manager

import android.os.Handler
import androidx.core.os.HandlerCompat
import com.selnotro.atwork.infrastructure.utils.LogUtil

object SplashStartManager: ISplashStartManager {

    /**
     * 最小启动时间
     */
    private const val BLOCK_MIN_DURATION = 500L

    /**
     * 最大启动时间 超过最大启动时间, 进入主界面
     */
    private const val BLOCK_MAX_DURATION = 5000L

    private const val BLOCK_TK = "BLOCK_TK"

    /**
     * A hash set, so adding the same task object again keeps one entry; unregisterTask removes
     * every task whose id matches.
     */
    val taskConfig = hashSetOf<ISplashTask>()

    val handler = Handler()

    var nextAction: ((Boolean) -> Unit)? = null

    private var startRunTime: Long = 0
    override fun init() {

    }

    override fun run() {
        LogUtil.d("{启动页任务} 开始队列检查")
        startRunTime = System.currentTimeMillis()
        if (taskConfig.isEmpty()) {
            LogUtil.d("{启动页任务} 队列为空, 直接进入主界面")
            handleNextAction(true)
            return
        }

        // BLOCK_TK tags this timeout so that checkTaskClean can cancel it.
        HandlerCompat.postDelayed(handler, {
            LogUtil.d("{启动页任务} 超时5秒, 强行进入主界面")
            taskConfig.clear()
            handleNextAction(false)
        }, BLOCK_TK, BLOCK_MAX_DURATION)

        // Iterates a copy because a task that finishes synchronously clears the set.
        taskConfig.toList().forEach {
            it.run()
        }
    }

    override fun registerTask(task: ISplashTask) {
        taskConfig.add(task)
    }

    override fun unregisterTask(taskId: String) {
        taskConfig.removeAll { taskId == it.id() }
    }

    override fun registerNextAction(nextAction: (doneClearTask: Boolean) -> Unit) {
        this.nextAction = nextAction
    }

    override fun doneTask(taskId: String) {
        checkTaskClean()
    }

    private fun checkTaskClean() {
        // An empty set means startup already finished or timed out, so later completions do
        // nothing.
        if (taskConfig.isEmpty()) return
        val blockTasks = taskConfig.filter {
            it.block()
        }

        // all() is true on an empty list, so with no blocking tasks the first completion ends the
        // wait.
        if (blockTasks.all {
                it.isTaskDone()
        }) {
            LogUtil.d("{启动页任务} task 队列完成, 进入主界面 耗时: ${System.currentTimeMillis() - startRunTime}")
            taskConfig.clear()
            handler.removeCallbacksAndMessages(BLOCK_TK)
            handleNextAction(true)
        }

    }

    private fun handleNextAction(doneClearTask: Boolean) {
        val duration = System.currentTimeMillis() - startRunTime

        // Example: a finish 200 ms after run() posts the action 300 ms later, while a finish at
        // 800 ms runs it at once.
        if (BLOCK_MIN_DURATION <= duration) {
            nextAction?.invoke(doneClearTask)
            return
        }

        handler.postDelayed({
            nextAction?.invoke(doneClearTask)
        }, BLOCK_MIN_DURATION - duration)
    }
}
