// Stand-in for RongCloud's image loader (not served): how an image is shown. The stand-in keeps no caches.
package io.rong.imageloader.core;

import android.graphics.Bitmap;

import io.rong.imageloader.core.display.BitmapDisplayer;

public class DisplayImageOptions {
    final BitmapDisplayer displayer;
    final boolean resetViewBeforeLoading;
    final Bitmap.Config bitmapConfig;
    final int imageOnLoading, imageForEmptyUri, imageOnFail;

    private DisplayImageOptions(Builder b) {
        displayer = b.displayer;
        resetViewBeforeLoading = b.resetViewBeforeLoading;
        bitmapConfig = b.bitmapConfig;
        imageOnLoading = b.imageOnLoading;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
    }

    public static class Builder {
        private BitmapDisplayer displayer;
        private boolean resetViewBeforeLoading;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private int imageOnLoading, imageForEmptyUri, imageOnFail;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            this.resetViewBeforeLoading = reset;
            return this;
        }

        /**
         * Both cache flags are ignored and nothing is kept, unlike Universal-Image-Loader, whose
         * builder turns its memory and disk caches on with them.
         */
        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
