/* Stand-in for the image selector library's settings (com.yancy.imageselector.ImageConfig): not served here. */
package com.yancy.imageselector;

import android.app.Activity;

public class ImageConfig {

    Activity activity;
    ImageLoader loader;
    boolean mutiSelect;
    int maxSize = 9;
    int steepToolBarColor = 0xff333333;
    int titleBgColor = 0xff333333;
    int titleSubmitTextColor = 0xffffffff;
    int titleTextColor = 0xffffffff;

    /** One picture unless mutiSelect is set. */
    int maxSize() {
        return mutiSelect ? maxSize : 1;
    }

    public static class Builder {

        private final ImageConfig config = new ImageConfig();

        public Builder(Activity activity, ImageLoader loader) {
            config.activity = activity;
            config.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            config.maxSize = size;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
