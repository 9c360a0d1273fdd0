package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * A user's profile: name, phone and email.
 */
public class PersonalInfoActivity extends AppCompatActivity {

    private static final String DATA_USER = "DATA_USER";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(DATA_USER, user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = getIntent().getParcelableExtra(DATA_USER);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (null != user) {
            setTitle(user.getTitle());
            for (String line : new String[]{user.getTitle(), user.mPhone, user.mEmail}) {
                TextView textView = new TextView(this);
                textView.setText(line);
                layout.addView(textView);
            }
        }
        setContentView(layout);
    }
}
