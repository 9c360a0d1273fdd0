/*
 * Checks, on the Robolectric main looper with time advanced by hand, when SplashStartManager gives
 * its next action a result for a task whose block() returns true. start registers the action, then
 * the task, then calls run, in that order. results collects each Boolean the action receives, so
 * its size counts the calls and its values tell a normal finish (true) from a forced one (false).
 */
package com.selnotro.atwork.modules.splash.manager

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashStartManagerTest {

    private class BlockingTask : ISplashTask {
        private var done = false
        override fun id() = "block"
        override fun run() {}
        override fun setTaskDone(done: Boolean) { this.done = done }
        override fun isTaskDone() = done
        override fun block() = true
    }

    private val results = mutableListOf<Boolean>()

    private fun start(task: ISplashTask) {
        SplashStartManager.registerNextAction { results.add(it) }
        SplashStartManager.registerTask(task)
        SplashStartManager.run()
    }

    @Test
    fun nextActionWaitsForTheBlockingTaskAndTheMinimumTime() {
        val task = BlockingTask()
        start(task)
        // At 100 ms the task is not done yet, so nothing may have been delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(emptyList<Boolean>(), results)

        // done at once: still held until 500 ms have passed since run()
        task.doneTask()
        assertEquals(emptyList<Boolean>(), results)
        // 100 + 500 = 600 ms since run(), which is past the 500 ms minimum, so the action fires
        // once with true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(true), results)

        // the timeout was cancelled: no second call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(listOf(true), results)
    }

    @Test
    fun aTaskThatNeverEndsIsDroppedAfterFiveSeconds() {
        start(BlockingTask())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(emptyList<Boolean>(), results)

        // forced after 5 s, then held for the minimum time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(listOf(false), results)
        // The dropped task is also expected to be removed from taskConfig.
        assertEquals(true, SplashStartManager.taskConfig.isEmpty())
    }
}
