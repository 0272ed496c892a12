/* Stand-in for the image selector library's image loader (com.yancy.imageselector): the app shows each picture with it. */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
