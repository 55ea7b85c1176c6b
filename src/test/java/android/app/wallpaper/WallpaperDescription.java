package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class, which came with a later Android
 * than the SDK 35 jar holds; without it no test can reach WallpaperManager. Test classpath only.
 */
public final class WallpaperDescription {
}
