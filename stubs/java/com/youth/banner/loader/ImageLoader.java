/*
 * Stand-in for the Banner library's ImageLoader (com.youth.banner.loader), which no registry
 * serves. Written from the app's calls only: the app implements it to draw one page's image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
