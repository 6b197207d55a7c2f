// Stand-in for GalleryFinal 1.4.x CoreConfig: the loader, theme, functions and folders the gallery works with.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

/**
 * Stores the builder's values with no getters to read them, unlike GalleryFinal's CoreConfig,
 * whose gallery reads them back.
 */
public class CoreConfig {
    private Context mContext;
    private ImageLoader mImageLoader;
    private ThemeConfig mThemeConfig;
    private FunctionConfig mFunctionConfig;
    private File mEditPhotoCacheFolder;
    private File mTakePhotoFolder;
    private boolean mNoAnimation;

    public static class Builder {
        private final CoreConfig mConfig = new CoreConfig();

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            mConfig.mContext = context;
            mConfig.mImageLoader = imageLoader;
            mConfig.mThemeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            mConfig.mFunctionConfig = functionConfig;
            return this;
        }

        public Builder setEditPhotoCacheFolder(File folder) {
            mConfig.mEditPhotoCacheFolder = folder;
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            mConfig.mTakePhotoFolder = folder;
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            mConfig.mNoAnimation = noAnimation;
            return this;
        }

        public CoreConfig build() {
            return mConfig;
        }
    }
}
