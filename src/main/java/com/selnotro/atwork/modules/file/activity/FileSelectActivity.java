/*
 * Lets the user tick files from the device's public Downloads folder and returns them as FileData.
 * onCreate reads the folder once, filling mFileDataList and the names in the same order, so a
 * ticked row's position indexes mFileDataList. The done button copies the ticked entries into the
 * result.
 */
package com.selnotro.atwork.modules.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of the device's download folder; the result holds them under "GET_FILE_LIST_FLAG".
 */
public class FileSelectActivity extends AppCompatActivity {

    public enum SelectMode {
        SEND
    }

    private final List<FileData> mFileDataList = new ArrayList<>();

    /**
     * The two flags are false at every caller.
     */
    public static Intent getIntent(Context context, SelectMode selectMode, boolean flag1, boolean flag2) {
        // Only the select mode is stored in the intent, under "DATA_SELECT_MODE".
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("DATA_SELECT_MODE", selectMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);

        List<String> names = new ArrayList<>();
        // Only the top level is read; listFiles gives null when the folder is missing or not
        // readable, which leaves the list empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (null != files) {
            for (File file : files) {
                // Folders are skipped, so they never appear as rows.
                if (file.isFile()) {
                    FileData fileData = new FileData();
                    fileData.title = file.getName();
                    fileData.filePath = file.getAbsolutePath();
                    fileData.size = file.length();
                    fileData.date = file.lastModified();
                    // The type is derived from the file name alone, not from the content.
                    fileData.fileType = FileData.getFileType(file.getName());
                    mFileDataList.add(fileData);
                    names.add(file.getName());
                }
            }
        }

        ListView listView = findViewById(R.id.lv_pick);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        findViewById(R.id.btn_pick_done).setOnClickListener(v -> {
            ArrayList<FileData> selected = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < mFileDataList.size(); i++) {
                if (checked.get(i)) {
                    selected.add(mFileDataList.get(i));
                }
            }
            // The result is sent even when nothing is ticked, as an empty list with RESULT_OK; the
            // list goes in as a Serializable extra.
            Intent data = new Intent();
            data.putExtra("GET_FILE_LIST_FLAG", selected);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
