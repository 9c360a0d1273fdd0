package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * A local media file picked or taken by the user.
 */
public abstract class MediaItem implements Serializable {

    public String filePath;
}
