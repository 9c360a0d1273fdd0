/*
 * Lists the names of the entries stored on the device for one dropbox source. The folder is the
 * app's files directory plus "dropbox" and the source id from the intent, so each source id has
 * its own folder. The names go into a plain list built in code.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of a dropbox (a user's, a discussion's or an organization's) kept on the device.
 */
public class DropboxActivity extends DropboxBaseActivity {

    private static final String DATA_SOURCE_TYPE = "DATA_SOURCE_TYPE";

    private static final String DATA_SOURCE_ID = "DATA_SOURCE_ID";

    private static final String DATA_DOMAIN_ID = "DATA_DOMAIN_ID";

    public static Intent getIntent(Context context, Dropbox.SourceType sourceType, String sourceId, String domainId) {
        Intent intent = new Intent(context, DropboxActivity.class);
        intent.putExtra(DATA_SOURCE_TYPE, sourceType);
        intent.putExtra(DATA_SOURCE_ID, sourceId);
        intent.putExtra(DATA_DOMAIN_ID, domainId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        // Only the source id decides the folder. listFiles has no filter, so subfolders are listed
        // as well, and a missing folder yields null and an empty list.
        File[] files = new File(AtWorkDirUtils.getInstance().getFiles(this) + "dropbox" + File.separator + getIntent().getStringExtra(DATA_SOURCE_ID)).listFiles();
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
