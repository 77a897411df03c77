/*
 * Lets a caller decide how to load an image into an ImageView.
 */
package com.solmenix.keji.callback;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView);
}
