package com.selnotro.atwork.component;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's full-screen dialogs: each colours the status bar over its own root view.
 */
public class BasicDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeStatusBar(view);
    }

    protected void changeStatusBar(View rootLayout) {
    }
}
