// Stand-in for the ad network's native ad: it holds the title, call to action and cover image
// URL as a test makes it, and keeps the view registered for interaction.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String title;
    private final String callToAction;
    private final Image coverImage;
    private View registeredView;

    public NativeAd(String title, String callToAction, String coverImageUrl) {
        this.title = title;
        this.callToAction = callToAction;
        this.coverImage = new Image(coverImageUrl);
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    /**
     * Only keeps the view; the real SDK also tracks its clicks and impressions.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
    }
}
