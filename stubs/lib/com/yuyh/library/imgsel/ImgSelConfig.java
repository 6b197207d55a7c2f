// Stand-in for ImgSel (yuyh) ImgSelConfig: how many pictures to pick and how to crop them.
package com.yuyh.library.imgsel;

import android.content.Context;

public class ImgSelConfig {
    boolean multiSelect;
    int maxNum = 9;
    boolean needCrop;
    int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
    String title;

    /** The colours, back icon, camera entry and memory of the last pick belong to the picker's own
     *  screens; the system picker used here has its own look, so they are taken and not kept. */
    public static class Builder {
        private final ImgSelConfig mConfig = new ImgSelConfig();

        public Builder(Context context, ImageLoader loader) {
        }

        public Builder multiSelect(boolean multiSelect) {
            mConfig.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            mConfig.maxNum = maxNum;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            mConfig.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            mConfig.aspectX = aspectX;
            mConfig.aspectY = aspectY;
            mConfig.outputX = outputX;
            mConfig.outputY = outputY;
            return this;
        }

        public Builder title(String title) {
            mConfig.title = title;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public ImgSelConfig build() {
            return mConfig;
        }
    }
}
