package com.selnotro.atwork.infrastructure.model.dropbox;

import java.io.Serializable;

/**
 * A row of the dropbox share list: a shared item, or a timeline header (mIsTimeLine) that carries the date in mName.
 */
public class ShareItem implements Serializable {

    public String mName;

    public boolean mIsTimeLine;
}
