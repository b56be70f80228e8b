package com.alteto.welfareassistant.utility.model;

import android.graphics.Bitmap;

/**
 * Wraps one Bitmap, which PhotoAdapter shows as it is.
 */
public final class Photo {
    public Bitmap bitmap;
}
