package com.ads;

/**
 * Holds only the preferences file name the settings screen reads and writes.
 */
public class WallpaperActivity {

    // Name of the preferences file that holds the wallpaper's settings
    public static final String PREFS_NAME = "wallpaper_settings";
}
