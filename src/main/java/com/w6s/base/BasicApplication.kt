/*
 * The application stores itself in a static slot during attachBaseContext, so the companion's
 * helpers work from any code once the app has attached. The companion also keeps domain settings,
 * which are loaded from local storage on first request. It holds app-wide flags, resolves strings
 * through the application, and runs work on the main thread. Subclasses decide how the app exits.
 */
package com.w6s.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings
import com.selnotro.atwork.infrastructure.utils.ProcessUtil

abstract class BasicApplication : Application() {

    companion object {

        const val ACTION_CLEAR_EMAIL_UNREAD = "ACTION_CLEAR_EMAIL_UNREAD"

        @JvmField
        var sIsDebug = false

        /**
         * True while the app is in the background, the user having gone back to the desktop.
         */
        @JvmField
        var sIsHomeStatus = false

        @JvmField
        var sDomainSettings: DomainSettings? = null

        private var sBaseApplication: BasicApplication? = null

        /**
         * Bound to the main looper, so runnables posted through it run on the main thread.
         */
        private val sMainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getBaseApplication(): BasicApplication? = sBaseApplication

        /**
         * The domain settings held in memory, read from the last saved ones when none are held yet.
         */
        @JvmStatic
        fun getDomainSetting(): DomainSettings? {
            // Settings are loaded only when none are cached and the application has attached.
            // Before attach this returns null, and if the manager returns null, the next call
            // tries again.
            if (null == sDomainSettings && null != sBaseApplication) {
                sDomainSettings = DomainSettingsManager.getInstance().getLocalDomainSettings(sBaseApplication)
            }
            return sDomainSettings
        }

        val domainSetting: DomainSettings?
            @JvmName("domainSetting")
            get() = getDomainSetting()

        /**
         * The !! makes this throw a NullPointerException if it is called before attachBaseContext
         * has stored the application.
         */
        @JvmStatic
        fun getResourceString(resId: Int, vararg args: Any?): String = sBaseApplication!!.getString(resId, *args)

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // On the main thread the runnable runs at once. On any other thread it is posted and
            // runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
                return
            }
            sMainHandler.post(runnable)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The static slot is filled only after super has attached the base context, so the
        // companion never hands out an application without one.
        sBaseApplication = this
    }

    fun isMainProcess(): Boolean = ProcessUtil.isMainProcessEnsured(this)

    abstract fun exitApp(killApp: Boolean)
}
