package com.weltetro;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The native ad row loads its cover image through the image loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    // Puts a call to action in title case: "INSTALL NOW" and "install now" give "Install Now".
    public static String formatText(String text) {
        // Lowering first leaves a capital only at the start or after whitespace: "iPHONE app"
        // gives "Iphone App".
        StringBuilder result = new StringBuilder(text.toLowerCase());
        for (int i = 0; i < result.length(); i++) {
            // i == 0 is tested first, so charAt(i - 1) never reads index -1.
            if (i == 0 || Character.isWhitespace(result.charAt(i - 1))) {
                result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
            }
        }
        return result.toString();
    }
}
