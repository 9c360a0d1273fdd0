package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.image.fragment.ImageSwitchFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images and videos the caller put in sImageChatMessageList, starting at
 * "image_count" (ImageSwitchFragment); the other extras go to the fragment as they are.
 */
public class ImageSwitchInChatActivity extends SingleFragmentActivity {

    public static final List<ChatPostMessage> sImageChatMessageList = new ArrayList<>();

    /**
     * Shows the one image or video.
     */
    public static void showImageSwitchView(Context context, ChatPostMessage message, String bingId) {
        List<ChatPostMessage> messages = new ArrayList<>();
        messages.add(message);
        showImageSwitchView(context, message, messages, bingId);
    }

    /**
     * Shows the images and videos, from the given one on.
     */
    public static void showImageSwitchView(Context context, ChatPostMessage message, List<ChatPostMessage> messages, String bingId) {
        sImageChatMessageList.clear();
        sImageChatMessageList.addAll(messages);
        Intent intent = new Intent(context, ImageSwitchInChatActivity.class);
        intent.putExtra(ImageSwitchFragment.INDEX_SWITCH_IMAGE, Math.max(0, messages.indexOf(message)));
        intent.putExtra(ImageSwitchFragment.DATA_BING_ID, bingId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        Bundle arguments = null == getIntent().getExtras() ? new Bundle() : new Bundle(getIntent().getExtras());
        arguments.putSerializable(ImageSwitchFragment.IMAGE_DATA, new ArrayList<>(sImageChatMessageList));
        Fragment fragment = new ImageSwitchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
