// Stand-in for a class of Android 16 (API 36), for the host only. Robolectric 4.18.1's
// ShadowWallpaperManager names it in a method that only runs on API 36, but the SDK 35 android-all
// that the host runs on lacks it, so without this empty class every wallpaper call fails in the
// host. Nothing of it is ever used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
