/*
 * Queries the media store once in onCreate, keeps the paths whose files exist and shows them in a
 * multiple-choice list. The done button turns the checked rows into image items and finishes with
 * them. The same paths list backs both the adapter and the result, so a row position is also an
 * index into it.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images of the device's gallery, newest first. The result holds them under
 * "GET_IMAGE_LIST_FLAG", and under "DATA_SELECT_FULL_MODE" whether they go as originals (offered
 * when the caller sets "DATA_OPEN_FULL_MODE_SELECT").
 */
public class MediaSelectActivity extends AppCompatActivity {

    /**
     * No extras are put here, so a caller that wants the full-mode box must add
     * DATA_OPEN_FULL_MODE_SELECT to the returned intent.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MediaSelectActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);

        List<String> paths = new ArrayList<>();
        // A null cursor is allowed: try-with-resources skips closing a null resource, and the loop
        // ends at once. The cursor is closed even if reading throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (null != cursor && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are dropped, so the list can be shorter than
                // the query result.
                if (FileUtil.isExist(path)) {
                    paths.add(path);
                }
            }
        }

        ListView listView = findViewById(R.id.lv_pick);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));

        CheckBox cbFullMode = findViewById(R.id.cb_pick_full_mode);
        if (getIntent().getBooleanExtra("DATA_OPEN_FULL_MODE_SELECT", false)) {
            cbFullMode.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_pick_done).setOnClickListener(v -> {
            ArrayList<MediaItem> selected = new ArrayList<>();
            // The sparse array holds only the positions that were touched. get returns false for
            // the rest, so walking 0 to size covers every row.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    // Each pick becomes an ImageItem with only its file path set.
                    MediaItem imageItem = new ImageItem();
                    imageItem.filePath = paths.get(i);
                    selected.add(imageItem);
                }
            }
            Intent data = new Intent();
            data.putExtra("GET_IMAGE_LIST_FLAG", selected);
            // The box's state is sent even when the box stays hidden.
            data.putExtra("DATA_SELECT_FULL_MODE", cbFullMode.isChecked());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
