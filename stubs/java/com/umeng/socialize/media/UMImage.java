/*
 * Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), which no registry
 * serves. Written from the app's calls only: an image from the app's drawables.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
