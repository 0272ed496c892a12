/*
 * Stand-in for the image selector library's entry (com.yancy.imageselector.ImageSelector): opens the
 * picker for a result to request code 1002.
 */
package com.yancy.imageselector;

import android.content.Intent;

public class ImageSelector {

    static ImageConfig config;

    public static void open(ImageConfig imageConfig) {
        config = imageConfig;
        imageConfig.activity.startActivityForResult(new Intent(imageConfig.activity, ImageSelectorActivity.class), 1002);
    }
}
