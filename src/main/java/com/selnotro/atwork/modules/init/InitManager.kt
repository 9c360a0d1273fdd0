/*
 * Keeps one shared list of startup tasks and runs them in two passes. Tasks flagged to block
 * application start run first on the calling thread, and the rest are handed to a background pool.
 * Both passes order tasks by descending priority. A second entry point repeats both passes only
 * for privacy-policy tasks, once the policy is signed, then invokes a callback.
 */
package com.selnotro.atwork.modules.init

import android.content.Context
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.time.TimeSource

object InitManager : IInitManager {

    override val tasks = ArrayList<IInitTask>()


    override fun registerInitTask(task: IInitTask) {
        // Names are unique: a later task with an already registered name is dropped, so the first
        // registration wins.
        if (tasks.none { it.name == task.name }) {
            tasks.add(task)
        }
    }

    override fun runApplicationInitTasksDirectly(context: Context) {
        val mark = TimeSource.Monotonic.markNow()

        // sortedByDescending is stable, so priorities 5, 9, 5 run as 9 first, then both 5s in
        // registration order.
        tasks.filter {
            // 必须堵塞 Application onCreate 的任务
            it.blockApplicationInit
        }.filter {
            // 过滤合法性
            it.isLegal(context)

        }.sortedByDescending {
            // 优先级排序
            it.priority

        }.forEach {
            runTask(context, it)
        }

        LogUtil.i("{应用启动} 必须堵塞 Application onCreate 的任务执行完毕, 耗时: ${mark.elapsedNow()}")

        // This only submits the pass, so the method returns before the non-blocking tasks finish.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val markIn = TimeSource.Monotonic.markNow()

            tasks.filter {
                // 非堵塞 Application onCreate 的任务
                !it.blockApplicationInit
            }.filter {
                // 过滤合法性
                it.isLegal(context)
            }.sortedByDescending {
                // 优先级排序
                it.priority

            }.forEach {
                runTask(context, it)
            }

            LogUtil.i("{应用启动} 非堵塞 Application onCreate 的任务(挂载线程), 耗时: ${markIn.elapsedNow()}")
        }

    }

    private fun runTask(context: Context, task: IInitTask) {
        val mark = TimeSource.Monotonic.markNow()

        // Nothing catches here, so an exception from action ends the current pass and skips its
        // remaining tasks.
        task.action(context)

        LogUtil.i("{应用启动} 执行任务完毕 任务名: ${task.name} 耗时: ${mark.elapsedNow()}")
    }


    override fun runApplicationInitTasksSignedPrivacyPolicy(context: Context, done: () -> Unit) {
        val mark = TimeSource.Monotonic.markNow()


        // If the policy is unsigned, this filter rejects every task, so nothing runs, yet done is
        // still called.
        tasks.filter {
            // 必须堵塞 Application onCreate 的任务
            it.blockApplicationInit
        }.filter {
            // 需要检查隐私协议, 且用户已签订
            it.needCheckPrivacyPolicy && CommonShareInfo.haveSignPrivacyProtocol(context)
        }.sortedByDescending {
            // 优先级排序
            it.priority
        }.forEach {
            runTask(context, it)
        }

        LogUtil.i("{应用启动} 签订隐私协议后 堵塞的任务执行完毕, 耗时: ${mark.elapsedNow()}")

        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val markIn = TimeSource.Monotonic.markNow()

            tasks.filter {
                // 非堵塞 Application onCreate 的任务
                !it.blockApplicationInit
            }.filter {
                // 需要检查隐私协议, 且用户已签订
                it.needCheckPrivacyPolicy && CommonShareInfo.haveSignPrivacyProtocol(context)
            }.sortedByDescending {
                // 优先级排序
                it.priority
            }.forEach {
                runTask(context, it)
            }

            LogUtil.i("{应用启动} 签订隐私协议后, 非堵塞的任务(挂在线程), 耗时: ${markIn.elapsedNow()}")
        }

        // This runs once the blocking tasks finish, possibly before the background pass completes.
        done()
    }

}
