package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.R;
import com.selnotro.atwork.support.BaseActivity;

/**
 * The mail settings screen. Its content (the mail accounts) belongs to the mail module, not in the
 * build yet; this is its plainest form, so the "me" page row opens it.
 */
public class EmailSettingActivity extends BaseActivity {

    public static void startEmailSettingActivity(Context context) {
        context.startActivity(new Intent(context, EmailSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_item_mail_setting);
    }
}
