package android.app.wallpaper;

/**
 * For the test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which
 * the Android 15 runtime lacks, so WallpaperManager would not load without it.
 */
public final class WallpaperDescription {
}
