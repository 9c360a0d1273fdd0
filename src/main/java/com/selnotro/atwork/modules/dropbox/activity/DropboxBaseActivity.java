package com.selnotro.atwork.modules.dropbox.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dropbox screens: the items picked so far, shared until the caller clears them.
 */
public abstract class DropboxBaseActivity extends AppCompatActivity {

    public enum DisplayMode {
        Normal, Send
    }

    public static final List<Dropbox> mSelectedDropbox = new ArrayList<>();
}
