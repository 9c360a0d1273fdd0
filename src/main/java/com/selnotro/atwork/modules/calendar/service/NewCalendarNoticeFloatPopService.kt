/*
 * Shows a schedule reminder as a full-width window drawn over other apps, and removes it again,
 * driven by local broadcasts. Callers start the service once with init, and its onCreate then
 * registers a receiver for the show and kill actions. sendCreateFloatingWindow and
 * sendRemoveFloatingWindow only post those broadcasts; the receiver turns them into
 * createFloatingWindow and removeFloatView calls. The current window is held in the companion
 * field sFloatCallView, which isPopFloating reads from outside the service. LocalBroadcastManager
 * has no receiver to deliver to before the service is created, so show or kill requests sent
 * earlier have no effect.
 */
package com.selnotro.atwork.modules.calendar.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow
import com.selnotro.atwork.utils.FloatWinHelper
import com.w6s.ctxApp

class NewCalendarNoticeFloatPopService : Service() {

    companion object {

        /**
         * Shared between the service and its callers. createFloatView sets it, and it is cleared
         * only after removeFloatView has detached it from the WindowManager.
         */
        var sFloatCallView: CalendarNoticeFloatWindow? = null
        const val ACTION_SHOW_CALENDAR_FLOAT_VIEW = "action_show_calendar_float_view"
        const val ACTION_KILL_CALENDAR_FLOAT_VIEW = "action_kill_calendar_float_view"

        const val DATA_CALENDAR = "data_calendar"
        fun init() {
            ctxApp.startService(Intent(ctxApp, NewCalendarNoticeFloatPopService::class.java))
        }

        fun isPopFloating(): Boolean {
            // True only when a view exists and is currently shown. A view that was created but is
            // not attached counts as not floating.
            return sFloatCallView != null && sFloatCallView?.isShown ?: false
        }

        fun sendRemoveFloatingWindow() {
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_KILL_CALENDAR_FLOAT_VIEW))
        }

        fun sendCreateFloatingWindow(message: SchedulesNotifyMessage) {
            val intent = Intent(ACTION_SHOW_CALENDAR_FLOAT_VIEW)
            // The receiver reads this extra back with getSerializableExtra and casts it to
            // SchedulesNotifyMessage.
            intent.putExtra(DATA_CALENDAR, message)

            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)

        }
    }

    private var wm: WindowManager? = null

    override fun onCreate() {
        super.onCreate()

        // Both createFloatingWindow and removeFloatView use wm with !!, so it must be set here
        // before the receiver can deliver anything.
        wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_SHOW_CALENDAR_FLOAT_VIEW)
        intentFilter.addAction(ACTION_KILL_CALENDAR_FLOAT_VIEW)
        LocalBroadcastManager.getInstance(this).registerReceiver(mFloatViewBroadcastReceiver, intentFilter)

    }

    /**
     * Stops listening, then detaches any window still shown, so the window does not outlive the
     * service.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFloatViewBroadcastReceiver)
        removeFloatView()
    }


    private fun createFloatingWindow(postMessage: SchedulesNotifyMessage) {

        // A window already on screen is kept and the new message is dropped. A caller that wants
        // to replace the window must send the kill broadcast first, as
        // CalendarNotifyManager.popNewWindow does.
        if (sFloatCallView != null && sFloatCallView?.isShown!!) {
            return
        }

        val params = WindowManager.LayoutParams()
        createFloatView()
        sFloatCallView!!.refresh(postMessage)
        // Tapping the window removes it and opens the calendar. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a Service context rather than an Activity.
        sFloatCallView!!.setOnClickListener {
            removeFloatView()
            val intent: Intent = CalendarActivity.getIntent(ctxApp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        val screenWidth = wm!!.defaultDisplay.width
        val screenHeight = wm!!.defaultDisplay.height

        // FloatWinHelper sets the window type. The flags let touches outside the window reach
        // whatever is beneath it and keep the window from taking key focus. The window is anchored
        // at the top-left corner with x and y at 0, spans the full screen width, and is as tall as
        // its content.
        FloatWinHelper.setFloatType(params)
        params.format = 1
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.gravity = Gravity.LEFT or Gravity.TOP
        params.x = 0
        params.y = 0
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT


        // The view receives the same params object that is then passed to addView.
        sFloatCallView!!.setParams(params)
        wm!!.addView(sFloatCallView!!, params)
    }


    private fun createFloatView() {
        sFloatCallView = CalendarNoticeFloatWindow(this@NewCalendarNoticeFloatPopService)

    }

    private fun removeFloatView() {
        // If removeView throws, the exception is only printed and sFloatCallView keeps its
        // reference, so isPopFloating then depends on isShown alone.
        try {
            if (sFloatCallView != null) {
                wm!!.removeView(sFloatCallView)
                sFloatCallView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private val mFloatViewBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action

            if (ACTION_SHOW_CALENDAR_FLOAT_VIEW == action) {
                // Show requests are ignored when FloatWinHelper.canPopFloatWin rejects them for
                // this service.
                if (FloatWinHelper.canPopFloatWin(this@NewCalendarNoticeFloatPopService)) {
                    val postMessage = intent.getSerializableExtra(DATA_CALENDAR) as SchedulesNotifyMessage
                    createFloatingWindow(postMessage)
                }

            } else if (ACTION_KILL_CALENDAR_FLOAT_VIEW == action) {
                removeFloatView()
            }
        }
    }

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent): IBinder? {

        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and registers the receiver again. The start intent carries nothing that is used
        // here.
        return Service.START_STICKY
    }
}
