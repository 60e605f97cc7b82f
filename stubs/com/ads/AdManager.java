// Stand-in for the ad mediation service: no ad network is reachable here, so it serves no ad
// unless a test hands it one (readyActions, nativeAd), and its banner is a plain placeholder.
package com.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import java.util.HashSet;
import java.util.Set;

public class AdManager {

    public interface AdCallback {
        void onActionShown(String action);

        void onActionDismissed(String action);

        void onRewarded2();

        void onAppStartFinished();

        void onNativeAdReady(NativeAd ad);
    }

    private static AdManager instance;

    // Actions that a test has made ready to show
    public final Set<String> readyActions = new HashSet<>();
    // The native ad that a test gave, handed on by loadInterstitials
    public NativeAd nativeAd;

    private final Context context;
    private boolean enabled;
    private AdCallback listener;
    private TextView banner;

    private AdManager(Context context) {
        this.context = context;
    }

    // One instance per application
    public static AdManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void loadInterstitials() {
        if (listener != null && nativeAd != null) {
            listener.onNativeAdReady(nativeAd);
        }
    }

    public boolean performAction(String action) {
        if (!enabled || !readyActions.contains(action)) {
            return false;
        }
        if (listener != null) {
            listener.onActionShown(action);
        }
        return true;
    }

    public void showBanner(ViewGroup container) {
        banner = new TextView(container.getContext());
        banner.setText("Banner");
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        container.addView(banner);
    }

    public void pause() {
    }

    public void destroyAds() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
        listener = null;
    }
}
