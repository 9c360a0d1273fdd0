/*
 * Shows toasts from any thread. Every public method ends in show, which builds the toast with the
 * application context. show runs on the main thread: directly when it is already there, otherwise
 * posted through a shared main-looper handler.
 */
package com.velbevan.workplus.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.w6s.W6sKt;

/**
 * 全局 toast, 可在任意线程调用, 统一切到主线程显示
 */
public class AtworkToast {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, -1);
    }

    public static void showResToast(int resId, Object... formatArgs) {
        showToast(W6sKt.getCtxApp().getString(resId, formatArgs));
    }

    /**
     * 显示 duration 毫秒后关闭
     */
    public static void showToastInDuration(CharSequence text, int duration) {
        // Shown as a long toast, then cancelled once duration milliseconds pass.
        show(text, Toast.LENGTH_LONG, duration);
    }

    /**
     * 由当前所在页面的主线程弹出, 后台线程的回调里使用
     */
    public static void sendToastDependOnActivity(int resId) {
        showResToast(resId);
    }

    private static void show(CharSequence text, int length, int duration) {
        Runnable showRunnable = () -> {
            Toast toast = Toast.makeText(W6sKt.getCtxApp(), text, length);
            toast.show();
            // A duration of zero or less means no early cancel; the short toast passes -1.
            if (0 < duration) {
                sMainHandler.postDelayed(toast::cancel, duration);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            sMainHandler.post(showRunnable);
        }
    }
}
