/*
 * Keeps at most one indeterminate ProgressDialog for a context. Every public show variant goes
 * through the private show, which builds the dialog on first use and afterwards reuses it. Each
 * call sets the message and cancelability again, and the dialog is shown only if it is not already
 * up. isShowing and dismiss both cope with a dialog that was never built.
 */
package com.velbevan.workplus.ui.component.loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框, 默认不可取消以阻断页面操作
 */
public class ProgressDialogHelper {

    private final Context mContext;

    private ProgressDialog mDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    public void show() {
        show(false);
    }

    public void show(boolean cancelable) {
        show(null, cancelable);
    }

    public void show(String message) {
        show(message, false);
    }

    private void show(String message, boolean cancelable) {
        // A null context or an activity that is already finishing gets no dialog at all, so a late
        // call from a closing screen does nothing.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        // The dialog is built once. Later calls change only its message and cancelability, so
        // showing twice never stacks two dialogs.
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setIndeterminate(true);
        }
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        // Touches outside never close it, even when cancelable is true, so only the back key can
        // cancel a cancelable one.
        mDialog.setCanceledOnTouchOutside(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            // An IllegalArgumentException from dismissing is caught and printed, so dismiss never
            // passes that failure on to its caller.
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
