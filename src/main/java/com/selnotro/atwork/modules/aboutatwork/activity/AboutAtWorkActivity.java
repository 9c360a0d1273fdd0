package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.W6sVersionInfo;

/**
 * About the app: its name (extra "aboutName", the title of the row that opened it) and version.
 */
public class AboutAtWorkActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, AboutAtWorkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("aboutName"));
        TextView textView = new TextView(this);
        textView.setText(W6sVersionInfo.getVersionInfo(this));
        setContentView(textView);
    }
}
