/*
 * Settings screen for the live wallpaper, built from a preference XML whose values live in the
 * shared preferences file named by WallpaperActivity.PREFS_NAME, with a banner, a lazily added
 * native ad row and a more-apps entry. AdManager drives the ad flow: onCreate fires the
 * "UlazSettings" action, onResume makes this activity its callback and shows the banner once, and
 * back navigation goes through the "IzlazSettings" action, whose dismissal callback is what
 * finishes the screen. A broadcast receiver and the rewarded callback both unlock entries in the
 * background list.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.LoveTreeLiveWallpaper.R;
import com.facebook.ads.NativeAd;
import com.weltetro.NativeAdPreference;

public class WallpaperSettings extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, AdManager.AdCallback {

    /**
     * Copy of the "Selektovano" flag, loaded in onCreate and reloaded on back press; it is only
     * read from preferences, never written back.
     */
    public boolean selected;

    // Kontejner za baner reklamu i podnozje ekrana
    RelativeLayout adContainer;
    RelativeLayout footer;

    PartSelectableList backgroundList;
    NativeAdPreference adPreference;

    Preference moreAppsPreference;

    private BroadcastReceiver unlockReceiver;
    /**
     * Set after the first banner request so later onResume calls do not show the banner into the
     * same container again.
     */
    boolean adAttached = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baner);

        AdManager.getInstance(this).setEnabled(true);

        adContainer = findViewById(R.id.adView);
        footer = findViewById(R.id.footer);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Dijagonala ekrana u incima; manji uredjaji su zakljucani na portret
        double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels)
                / dm.densityDpi;
        // For example, 1080 x 1920 pixels at 480 dpi gives about 2203 / 480, roughly 4.6 inches,
        // so that device is locked to portrait; at 6 inches or more the orientation is left unset
        // here.
        if (screenInches < 6) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        SharedPreferences preferences = getSharedPreferences(WallpaperActivity.PREFS_NAME, Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        selected = preferences.getBoolean("Selektovano", false);

        // The preference manager is pointed at the same file before the XML is inflated, so the
        // inflated preferences read and save their values there rather than in the default
        // preferences file.
        getPreferenceManager().setSharedPreferencesName(WallpaperActivity.PREFS_NAME);
        addPreferencesFromResource(R.xml.wp_settings);

        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // The cast assumes the "optionBackground" entry is a PartSelectableList; the field stays
        // null if the key is absent, which the receiver and the reward callback both check.
        backgroundList = (PartSelectableList) findPreference("optionBackground");

        moreAppsPreference = findPreference("more_apps");
        if (moreAppsPreference != null) {
            moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openMoreApps(WallpaperSettings.this);
                    return true;
                }
            });
        }

        // The action is the package name followed directly by "custom_intent_action" with no
        // separator, so senders must build it the same way.
        IntentFilter filter = new IntentFilter(getPackageName() + "custom_intent_action");
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String key = intent.getStringExtra("bd_unlock_index");
                if (key == null) {
                    return;
                }
                // The extra must hold "bg" followed only by digits: "bg3" parses to 3 and unlocks
                // item 2, since unlockItem takes a zero-based index; a key without "bg" is
                // ignored, and "bgX" fails parsing and returns.
                int bgIndex = key.indexOf("bg");
                if (bgIndex != -1) {
                    bgIndex += 2;
                    int i;
                    try {
                        i = Integer.parseInt(key.substring(bgIndex));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // An unlock that arrives while the list is not active is dropped, not kept for
                    // later.
                    if (backgroundList != null && backgroundList.isActive()) {
                        backgroundList.unlockItem(i - 1);
                    }
                }
            }
        };
        // From Android 13 a receiver registered at runtime must declare its export state; not
        // exported limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(unlockReceiver, filter);
        }

        AdManager.getInstance(this).performAction("UlazSettings");
    }

    /**
     * Creates the native ad row only once, at order 1 near the top of the screen, and rebinds
     * later ads into it; null ads are ignored.
     */
    private void showAd(NativeAd ad) {
        if (ad == null) return;
        if (adPreference == null) {
            adPreference = new NativeAdPreference(this);
            adPreference.setOrder(1);
            getPreferenceScreen().addPreference(adPreference);
        }
        if (adPreference != null) {
            adPreference.bindAd(ad);
        }
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        AdManager.getInstance(this).destroyAds();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Ads are paused on every stop, while the receiver below is kept.
        AdManager.getInstance(this).pause();
        super.onStop();
        // The receiver is removed only when the activity is finishing or being recreated, so it
        // keeps receiving while stopped in the background.
        if (isFinishing() || isChangingConfigurations()) {
            unregisterReceiver(unlockReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance(this).setListener(this);
        AdManager.getInstance(this).loadInterstitials();
        AdManager.getInstance(this).setEnabled(true);
        if (!adAttached) {
            AdManager.getInstance(this).showBanner(adContainer);
            adAttached = true;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onBackPressed() {
        // Reloads the flag from the same file before the screen tries to leave.
        SharedPreferences preferences = getSharedPreferences(WallpaperActivity.PREFS_NAME, Context.MODE_PRIVATE);
        selected = preferences.getBoolean("Selektovano", false);

        getPreferenceManager().getSharedPreferences().edit().apply();

        // When AdManager reports the exit action performed, finishing waits for onActionDismissed
        // with "IzlazSettings"; otherwise the screen closes at once.
        boolean isPerformed = AdManager.getInstance(this).performAction("IzlazSettings");
        if (!isPerformed) {
            finish();
        }
    }

    @Override
    public void onActionShown(String s) {

    }

    @Override
    public void onActionDismissed(String s) {
        // Closes the screen that the back press left open while the exit action was shown.
        if (s.equalsIgnoreCase("IzlazSettings")) {
            finish();
        }
        // Only shows the message; the unlock itself is triggered in onRewarded2.
        if (s.equalsIgnoreCase("reward")) {
            Toast.makeText(this,
                    getString(R.string.background_unlocked_by_watching_video),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewarded2() {
        if (backgroundList != null) {
            backgroundList.onRewardEarned();
        }
    }

    @Override
    public void onAppStartFinished() {

    }

    @Override
    public void onNativeAdReady(NativeAd ad) {
        showAd(ad);
    }

    /**
     * Opens a store search for the publisher named by the moreAppsNalog string, trying the market
     * scheme first.
     */
    public void openMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String nalog = context.getString(R.string.moreAppsNalog);
        // A full web address is cut down to the publisher name: one with developer?id=XYZ gives
        // XYZ, taken after the first '=', and one with search?q=pub:XYZ gives XYZ, taken after the
        // last ':'; any other value is used as it is.
        if (nalog.startsWith("http")) {
            if (nalog.contains("developer?id=")) {
                int index = nalog.indexOf("=") + 1;
                nalog = nalog.substring(index);
            } else if (nalog.contains("search?q=pub:")) {
                int index = nalog.lastIndexOf(":") + 1;
                nalog = nalog.substring(index);
            }
        }
        intent.setData(Uri.parse("market://search?q=pub:" + nalog));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If starting the market URI throws, a value without "http" becomes a web store
            // search, and one containing it is opened unchanged rather than in its shortened form.
            if (!context.getString(R.string.moreAppsNalog).contains("http")) {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" +
                        context.getString(R.string.moreAppsNalog)));
            } else {
                intent.setData(Uri.parse(context.getString(R.string.moreAppsNalog)));
            }
            context.startActivity(intent);
        }
    }
}
