/*
 * Shows the files kept on the device for one dropbox source and returns the ticked ones. When
 * started with the save flag, onCreate first copies the dropbox's local file into the source
 * folder. It then lists that folder, building one Dropbox per file in the same order as the names
 * shown. The done button rebuilds the shared mSelectedDropbox from the ticked rows and also
 * returns one file message per ticked file.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of a dropbox kept on the device. In Send mode the picked files come back as file
 * messages under "KEY_INTENT_SELECT_DROPBOX_SEND".
 */
public class SaveToDropboxActivity extends DropboxBaseActivity {

    private static final String DATA_DROPBOX = "DATA_DROPBOX";

    private static final String DATA_DISPLAY_MODE = "DATA_DISPLAY_MODE";

    private static final String DATA_SAVE_FILE = "DATA_SAVE_FILE";

    /**
     * The flag is false at every caller.
     */
    public static Intent getIntent(Context context, Dropbox dropbox, DisplayMode displayMode, boolean flag) {
        Intent intent = new Intent(context, SaveToDropboxActivity.class);
        intent.putExtra(DATA_DROPBOX, dropbox);
        intent.putExtra(DATA_DISPLAY_MODE, displayMode);
        return intent;
    }

    /**
     * Keeps the message's file (the dropbox's local path) in the dropbox, then lists the dropbox.
     */
    public static Intent getIntent(Context context, Dropbox dropbox, ChatPostMessage message) {
        // Only the save flag is added and the display mode is Normal; the file to copy comes from
        // the dropbox's mLocalPath.
        return getIntent(context, dropbox, DisplayMode.Normal, false).putExtra(DATA_SAVE_FILE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);

        Dropbox source = (Dropbox) getIntent().getSerializableExtra(DATA_DROPBOX);
        List<Dropbox> dropboxes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String dir = AtWorkDirUtils.getInstance().getFiles(this) + "dropbox" + File.separator + source.mSourceId;
        // The copy happens only when the flag asks for it and the source file exists; the folder
        // is created first so the output stream can open.
        if (getIntent().getBooleanExtra(DATA_SAVE_FILE, false) && FileUtil.isExist(source.mLocalPath)) {
            FileUtil.createDir(dir);
            try {
                // The whole file is read into memory and written under its own name, replacing any
                // file of that name already in the folder. A read or write error is only printed,
                // and the listing still runs.
                byte[] content = FileUtil.readFile(source.mLocalPath);
                try (FileOutputStream outputStream = new FileOutputStream(new File(dir, FileUtil.getName(source.mLocalPath)))) {
                    outputStream.write(content);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File[] files = new File(dir).listFiles();
        if (null != files) {
            for (File file : files) {
                // Each entry inherits the source's domain, id and type; its kind is Image when
                // FileData classifies the name as an image, else File.
                Dropbox dropbox = new Dropbox();
                dropbox.mDomainId = source.mDomainId;
                dropbox.mSourceId = source.mSourceId;
                dropbox.mSourceType = source.mSourceType;
                dropbox.mLocalPath = file.getAbsolutePath();
                dropbox.mFileType = FileData.FileType.File_Image == FileData.getFileType(file.getName()) ? Dropbox.DropboxFileType.Image : Dropbox.DropboxFileType.File;
                dropboxes.add(dropbox);
                names.add(file.getName());
            }
        }

        ListView listView = findViewById(R.id.lv_pick);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        findViewById(R.id.btn_pick_done).setOnClickListener(v -> {
            // The list is cleared first because it is static and shared by the dropbox screens, so
            // afterwards it holds only this pick.
            mSelectedDropbox.clear();
            ArrayList<ChatPostMessage> messages = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < dropboxes.size(); i++) {
                if (checked.get(i)) {
                    Dropbox dropbox = dropboxes.get(i);
                    mSelectedDropbox.add(dropbox);

                    FileData fileData = new FileData();
                    fileData.title = FileUtil.getName(dropbox.mLocalPath);
                    fileData.filePath = dropbox.mLocalPath;
                    fileData.size = FileUtil.getSize(dropbox.mLocalPath);
                    // Each ticked file becomes a file message from the logged-in user in the
                    // dropbox's domain, with its title, path and size taken from the local file.
                    messages.add(FileTransferChatMessage.newFileTransferChatMessage(this, fileData, ApplicationHelper.getLoginUserSync(), null, ParticipantType.User,
                            ParticipantType.User, dropbox.mDomainId, BodyType.File, null, null, -1L, null));
                }
            }
            // An empty pick still finishes with RESULT_OK and an empty message list.
            Intent data = new Intent();
            data.putExtra("KEY_INTENT_SELECT_DROPBOX_SEND", messages);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
