/*
 * Lists the names of the files in the app's files directory, taken from AtWorkDirUtils, in a plain
 * list that is built in code without a layout.
 */
package com.selnotro.atwork.modules.downLoad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.support.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files downloaded to the device (the folder the file screens save to).
 */
public class MyDownLoadActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MyDownLoadActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        // The filter keeps regular files only, so folders inside are not listed; listFiles returns
        // null when the directory is missing or cannot be read, which leaves the list empty.
        File[] files = new File(AtWorkDirUtils.getInstance().getFiles(this)).listFiles(File::isFile);
        if (null != files) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
