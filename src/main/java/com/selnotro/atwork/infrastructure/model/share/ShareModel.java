package com.selnotro.atwork.infrastructure.model.share;

import android.os.Parcelable;

/**
 * What is shared outside the app.
 */
public abstract class ShareModel implements Parcelable {
}
