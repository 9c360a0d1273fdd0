package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images of a chat, one screen each, starting at "image_count". The images are
 * the ones the caller put in sImageChatMessageList.
 */
public class ImageSwitchInChatActivity extends AppCompatActivity {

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
        intent.putExtra("image_count", Math.max(0, messages.indexOf(message)));
        intent.putExtra("DATA_BING_ID", bingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<ChatPostMessage> messages = new ArrayList<>(sImageChatMessageList);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                showImage(imageView, messages.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("image_count", 0));
        setContentView(viewPager);
    }

    /**
     * The copy on the device when there is one, else the image of the media center.
     */
    private void showImage(ImageView imageView, ChatPostMessage message) {
        String localPath = null;
        String mediaId = null;
        if (message instanceof ImageChatMessage) {
            localPath = ImageShowHelper.getImageChatMsgPath(this, (ImageChatMessage) message);
            mediaId = ((ImageChatMessage) message).mediaId;
        } else if (message instanceof FileTransferChatMessage) {
            localPath = ((FileTransferChatMessage) message).filePath;
            mediaId = ((FileTransferChatMessage) message).mediaId;
        }
        if (FileUtil.isExist(localPath)) {
            ImageCacheHelper.displayImage("file://" + localPath, imageView, null);
        } else {
            ImageCacheHelper.displayImageByMediaId(mediaId, imageView, null);
        }
    }
}
