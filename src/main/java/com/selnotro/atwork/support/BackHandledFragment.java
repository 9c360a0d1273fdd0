package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * Base of the app's fragments: the host activity, the back key, view lookup and toasts.
 */
public abstract class BackHandledFragment extends Fragment {

    public Activity mActivity;

    /** The layout's root, kept after the view is destroyed, so that a late callback finds its views. */
    private View mRootView;

    protected abstract void findViews(View view);

    /**
     * @return true when the fragment handled the back key itself
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        findViews(view);
    }

    /**
     * A view of this fragment's layout.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void applySkin() {
    }

    /**
     * The view standing in for the status bar in an immersive screen; null when there is none.
     */
    protected View getFakeStatusBar() {
        return null;
    }

    /**
     * Starts a screen; with anim it slides in from the right.
     */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim && null != mActivity) {
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public String getStrings(int resId, Object... formatArgs) {
        return mActivity.getString(resId, formatArgs);
    }

    protected void toast(int resId) {
        AtworkToast.showResToast(resId);
    }

    protected void toast(String text) {
        AtworkToast.showToast(text);
    }

    /**
     * A toast that outlives this screen (it is shown by the application, so a following finish()
     * does not cut it off).
     */
    protected void toastOver(int resId) {
        toast(resId);
    }

    protected void toastOver(String text) {
        toast(text);
    }

    protected void finish() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    /**
     * A message was undone while this screen shows; a screen showing messages overrides it.
     */
    public void onUndoMsgReceive(UndoEventMessage undoEventMessage) {
    }

    /**
     * Tells that the message shown was undone and closes the screen.
     */
    protected void showUndoDialog(Context context, UndoEventMessage undoEventMessage) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.undo_message_viewing)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }
}
