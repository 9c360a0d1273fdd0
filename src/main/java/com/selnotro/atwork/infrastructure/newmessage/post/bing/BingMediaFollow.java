package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/**
 * An attachment or link that follows a bing, shown with a title and a content line.
 */
public interface BingMediaFollow {

    String getTitle();

    String getContent();
}
