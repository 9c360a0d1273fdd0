/*
 * Builds its screen in code with no layout file: the image fills the space above a done button,
 * and pressing the button returns RESULT_OK and finishes. getImagePreviewIntent puts only the
 * from-action, so the caller must add the "image_select_list" extra itself.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.util.List;

/**
 * Shows the image just taken (the first of "image_select_list") before it is sent; the result
 * gives its path under "data_img_path".
 */
public class MediaPreviewActivity extends AppCompatActivity {

    public enum FromAction {
        CAMERA
    }

    public static Intent getImagePreviewIntent(Context context, FromAction fromAction) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra("DATA_FROM_ACTION", fromAction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast is unchecked, and a missing or empty list leaves path null.
        List<MediaItem> mediaItems = (List<MediaItem>) getIntent().getSerializableExtra("image_select_list");
        // Only the first item is shown. With no items, no bitmap is set and the result carries a
        // null path.
        String path = null == mediaItems || mediaItems.isEmpty() ? null : mediaItems.get(0).filePath;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(null == path ? null : ImageShowHelper.getRotateImageBitmap(path, false));
        // A height of 0 with weight 1 gives the image all the height the button leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button btnDone = new Button(this);
        btnDone.setText(R.string.done);
        btnDone.setOnClickListener(v -> {
            Intent data = new Intent();
            // path is captured when the screen is built, so the result names the same file that
            // was shown.
            data.putExtra("data_img_path", path);
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(btnDone);
        setContentView(layout);
    }
}
