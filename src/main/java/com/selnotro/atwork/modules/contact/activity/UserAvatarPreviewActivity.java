/*
 * Shows one avatar full screen on a black background, using a single ImageView built in code.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * A user's avatar on the whole screen; a tap closes it.
 */
public class UserAvatarPreviewActivity extends AppCompatActivity {

    /**
     * Extra holding the avatar's media id, which is passed to the image loader as it is.
     */
    private static final String DATA_AVATAR = "DATA_AVATAR";

    public static Intent getIntent(Context context, String avatar) {
        return new Intent(context, UserAvatarPreviewActivity.class).putExtra(DATA_AVATAR, avatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the whole image visible at its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap anywhere on the image closes the preview.
        imageView.setOnClickListener(v -> finish());
        // No display options are passed, since the third argument is null.
        ImageCacheHelper.displayImageByMediaId(getIntent().getStringExtra(DATA_AVATAR), imageView, null);
        setContentView(imageView);
    }
}
