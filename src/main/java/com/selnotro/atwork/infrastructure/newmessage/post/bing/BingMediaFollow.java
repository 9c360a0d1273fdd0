package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/**
 * A link or an attachment that follows a bing.
 */
public interface BingMediaFollow {

    String getTitle();

    String getContent();
}
