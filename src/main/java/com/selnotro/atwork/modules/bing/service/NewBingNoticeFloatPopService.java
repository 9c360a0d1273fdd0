/*
 * Sticky Android service that shows and removes a floating bing notice window in response to local
 * broadcasts. The static senders broadcast the show or kill action, and the receiver registered in
 * onCreate acts on them. Showing requires float-window permission and no notice already visible;
 * it adds a full-width view at the top of the screen. Tapping the view dismisses the bing new
 * window and opens the bing's detail screen. The view is held statically, so isPopFloating can be
 * queried without the service.
 */
package com.selnotro.atwork.modules.bing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.component.BingNoticeFloatWindow;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.FloatWinHelper;
import com.w6s.W6sKt;

public class NewBingNoticeFloatPopService extends Service {

    public static final String DATA_BING = "data_bing";

    public static final String ACTION_SHOW_BING_FLOAT_VIEW = "action_show_bing_float_view";
    public static final String ACTION_KILL_BING_FLOAT_VIEW = "action_kill_bing_float_view";

    private WindowManager wm;

    /**
     * Set by createFloatView and cleared by removeFloatView; static so that isPopFloating can read
     * it.
     */
    private static BingNoticeFloatWindow sFloatCallView;

    /**
     * Show requests are dropped silently when the float-window permission check fails; the message
     * comes back deserialized from the DATA_BING extra.
     */
    private BroadcastReceiver mFloatViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SHOW_BING_FLOAT_VIEW.equals(action)) {
                if (!FloatWinHelper.canPopFloatWin(NewBingNoticeFloatPopService.this)) {
                    return;
                }

                ChatPostMessage chatPostMessage = (ChatPostMessage) intent.getSerializableExtra(DATA_BING);

                createFloatingWindow(chatPostMessage);

            } else if (ACTION_KILL_BING_FLOAT_VIEW.equals(action)) {
                removeFloatView();
            }
        }
    };

    public static void init() {
        Context context = W6sKt.getCtxApp();
        ServiceCompat.startServiceCompat(context, NewBingNoticeFloatPopService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // registers the receiver again; the start intent itself is ignored.
        return START_STICKY;
    }

    /**
     * Broadcasts sent before this registration are not delivered to the receiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();

        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW_BING_FLOAT_VIEW);
        intentFilter.addAction(ACTION_KILL_BING_FLOAT_VIEW);
        LocalBroadcastManager.getInstance(context).registerReceiver(mFloatViewBroadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeFloatView();
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mFloatViewBroadcastReceiver);
    }


    /**
     * The message travels as a Serializable extra and is handled by the receiver later on the main
     * thread, only if the service is running.
     */
    public static void sendCreateFloatingWindow(ChatPostMessage chatPostMessage) {
        Context context = W6sKt.getCtxApp();
        Intent intent = new Intent(ACTION_SHOW_BING_FLOAT_VIEW);
        intent.putExtra(DATA_BING, chatPostMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


    public static void sendRemoveFloatingWindow() {
        Context context = W6sKt.getCtxApp();
        Intent intent = new Intent(ACTION_KILL_BING_FLOAT_VIEW);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    /**
     * 创建 bing 提醒悬浮窗，已在显示时不重复创建
     */
    private void createFloatingWindow(ChatPostMessage chatPostMessage) {
        if(null != sFloatCallView && sFloatCallView.isShown()) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        createFloatView();
        sFloatCallView.refresh(chatPostMessage);
        sFloatCallView.setOnClickListener(v -> {

            BingManager.getInstance().removeBingNewWindow();

            Intent intent = BingDetailActivity.getIntent(W6sKt.getCtxApp(), BingHelper.getBingId(chatPostMessage));
            startActivity(intent);
        });


        int wScreen = wm.getDefaultDisplay().getWidth();
        int hScreen = wm.getDefaultDisplay().getHeight();

        FloatWinHelper.setFloatType(params);

        params.format = PixelFormat.RGBA_8888;

        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the view to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Top-left gravity at offset 0,0 with full width and wrapped height places the notice as a
        // banner across the top.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        sFloatCallView.setParams(params);

        wm.addView(sFloatCallView, params);
    }

    private void createFloatView() {
        sFloatCallView = new BingNoticeFloatWindow(this);
    }

    /**
     * Any exception from removeView is printed; the reference is cleared only after removal
     * succeeds.
     */
    private void removeFloatView() {
        try {
            if (sFloatCallView != null) {
                wm.removeView(sFloatCallView);
                sFloatCallView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while a view exists and is currently shown.
     */
    public static boolean isPopFloating() {
        return null != sFloatCallView && sFloatCallView.isShown();

    }
}
