/* Stand-in for the image selector library's settings (com.yancy.imageselector.ImageConfig): not served here. */
package com.yancy.imageselector;

import android.app.Activity;

public class ImageConfig {

    final Activity activity;
    final ImageLoader loader;
    final int maxSize;
    final int steepToolBarColor;
    final int titleBgColor;
    final int titleSubmitTextColor;
    final int titleTextColor;

    private ImageConfig(Builder b) {
        activity = b.activity;
        loader = b.loader;
        maxSize = b.mutiSelect ? b.maxSize : 1;
        steepToolBarColor = b.steepToolBarColor;
        titleBgColor = b.titleBgColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        titleTextColor = b.titleTextColor;
    }

    public static class Builder {

        private final Activity activity;
        private final ImageLoader loader;
        private boolean mutiSelect;
        private int maxSize = 9;
        private int steepToolBarColor = 0xff333333;
        private int titleBgColor = 0xff333333;
        private int titleSubmitTextColor = 0xffffffff;
        private int titleTextColor = 0xffffffff;

        public Builder(Activity activity, ImageLoader loader) {
            this.activity = activity;
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
