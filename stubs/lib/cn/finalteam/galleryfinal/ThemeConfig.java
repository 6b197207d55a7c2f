// Stand-in for GalleryFinal 1.4.x ThemeConfig: the gallery's colours.
package cn.finalteam.galleryfinal;

/**
 * Keeps the colours with no getters to read them, unlike GalleryFinal's ThemeConfig, whose screens
 * read them back.
 */
public class ThemeConfig {
    private int mTitleBarBgColor, mTitleBarTextColor, mTitleBarIconColor;
    private int mCheckSelectedColor, mFabNormalColor, mFabPressedColor;

    public static class Builder {
        private final ThemeConfig mConfig = new ThemeConfig();

        public Builder setTitleBarBgColor(int color) {
            mConfig.mTitleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            mConfig.mTitleBarTextColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            mConfig.mTitleBarIconColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            mConfig.mCheckSelectedColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            mConfig.mFabNormalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            mConfig.mFabPressedColor = color;
            return this;
        }

        public ThemeConfig build() {
            return mConfig;
        }
    }
}
