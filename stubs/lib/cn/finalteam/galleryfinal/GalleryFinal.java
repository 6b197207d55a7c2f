// Stand-in for GalleryFinal 1.4.x GalleryFinal: holds the configuration given at start.
package cn.finalteam.galleryfinal;

public class GalleryFinal {
    private static CoreConfig sCoreConfig;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }
}
