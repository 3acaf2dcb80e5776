package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16,
 * which the Android 15 classes that it runs on lack, so that shadow can't load without it.
 */
public final class WallpaperDescription {
}
