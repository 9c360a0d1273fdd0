package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;

/**
 * Hears a tap on "reload" of an attachment whose upload failed.
 */
public interface OnReUploadListener {

    void reUpload(BingAttachment bingAttachment);
}
