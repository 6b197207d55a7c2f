// Stand-in for GalleryFinal 1.4.x FunctionConfig: which gallery functions are on.
package cn.finalteam.galleryfinal;

/**
 * Keeps five flags with no getters, unlike GalleryFinal's FunctionConfig, whose gallery reads
 * them.
 */
public class FunctionConfig {
    private boolean mEnableEdit, mEnableCrop, mEnableRotate, mEnableCamera, mEnablePreview;

    public static class Builder {
        private final FunctionConfig mConfig = new FunctionConfig();

        public Builder setEnableEdit(boolean enable) {
            mConfig.mEnableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            mConfig.mEnableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            mConfig.mEnableRotate = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            mConfig.mEnableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            mConfig.mEnablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return mConfig;
        }
    }
}
