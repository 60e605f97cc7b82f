/*
 * Drives the settings activity through its lifecycle with Robolectric and controls ads through the
 * shared AdManager, whose readyActions, nativeAd and listener decide which ad actions succeed.
 * Helpers open the background list by clicking the screen's first row, read dialog labels from its
 * adapter, read the stored background from the prefs file, and send the unlock broadcast, then
 * drain the main looper so the receiver runs before any assertion. Tests cover setup and
 * orientation, more-apps routing, choosing and unlocking backgrounds, the native ad row, the
 * banner, back handling with and without an exit ad, and title casing.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LoveTreeLiveWallpaper.R;
import com.facebook.ads.NativeAd;
import com.weltetro.NativeAdPreference;
import com.weltetro.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    /**
     * Made from the application, so the activity gets this same instance when it passes a context
     * of that application.
     */
    AdManager ads = AdManager.getInstance(RuntimeEnvironment.getApplication());

    ActivityController<WallpaperSettings> start() {
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(WallpaperSettings.class).setup();
    }

    String background() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(WallpaperActivity.PREFS_NAME, 0)
                .getString("optionBackground", null);
    }

    // Opens the background list's dialog by tapping its row.
    AlertDialog openList(WallpaperSettings activity) {
        // Position 0 relies on the background list being the first row; the ad row sits at order
        // 1.
        activity.getListView().performItemClick(null, 0, 0);
        return (AlertDialog) activity.backgroundList.getDialog();
    }

    String label(AlertDialog dialog, int i) {
        return dialog.getListView().getAdapter().getItem(i).toString();
    }

    void unlockBroadcast(WallpaperSettings activity, String index) {
        activity.sendBroadcast(new Intent(activity.getPackageName() + "custom_intent_action")
                .putExtra("bd_unlock_index", index));
        // The receiver runs on the main looper, so idling it delivers the broadcast before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithPreferencesInPrefsFileLockedToPortraitOnSmallScreenOnly() {
        WallpaperSettings activity = start().get();
        assertEquals(WallpaperActivity.PREFS_NAME, activity.getPreferenceManager().getSharedPreferencesName());
        assertTrue(activity.findPreference("optionBackground") instanceof PartSelectableList);
        assertEquals("More apps", activity.findPreference("more_apps").getTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A fresh activity on this large landscape configuration must leave orientation
        // unspecified.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start().get().getRequestedOrientation());
    }

    @Test
    public void moreAppsOpensStoreSearchElseWebSearch() {
        WallpaperSettings activity = start().get();
        Preference moreApps = activity.findPreference("more_apps");
        // Calls the click listener directly instead of tapping the row.
        moreApps.getOnPreferenceClickListener().onPreferenceClick(moreApps);
        assertEquals("market://search?q=pub:Example Publisher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Only a browser takes the web store's link
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checking on, Robolectric fails a start for an intent nothing resolves; the market
        // link has no resolver, so the activity is expected to fall back to this web link.
        Uri web = browserTakes(activity, "http://play.google.com/store/search?q=pub:Example Publisher");
        moreApps.getOnPreferenceClickListener().onPreferenceClick(moreApps);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // A full web store link given as the publisher is opened as it is
        Uri link = browserTakes(activity, "https://play.google.com/store/apps/developer?id=Example");
        // Every string read through this context's resources returns the full link, so the
        // publisher value read by openMoreApps is already a web store link.
        activity.openMoreApps(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return new Resources(getAssets(), null, null) {
                    @Override
                    public String getString(int id) {
                        return link.toString();
                    }
                };
            }
        });
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getData());
    }

    Uri browserTakes(WallpaperSettings activity, String link) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Registering a resolver for exactly this VIEW intent makes it startable under
        // checkActivities.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        return Uri.parse(link);
    }

    @Test
    public void choosingFreeBackgroundStoresIt() {
        AlertDialog dialog = openList(start().get());
        // Position 1 is free, so the tap stores "bg2" and closes the dialog.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("bg2", background());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void broadcastUnlocksItemOnlyWhileDialogShows() {
        WallpaperSettings activity = start().get();
        // Sent before the dialog opens, so it must have no effect; the label checked later is
        // still locked.
        unlockBroadcast(activity, "bg3");
        AlertDialog dialog = openList(activity);
        unlockBroadcast(activity, "bgx");
        // Neither an unknown name nor a bare number unlocks anything.
        unlockBroadcast(activity, "3");
        assertEquals("Night sky (locked)", label(dialog, 2));

        // Names are one-based: "bg3" unlocks position 2 while position 3 stays locked, and a new
        // activity still shows it unlocked.
        unlockBroadcast(activity, "bg3");
        assertEquals("Night sky", label(dialog, 2));
        assertEquals("Autumn (locked)", label(dialog, 3));
        assertEquals("Night sky", label(openList(start().get()), 2));
    }

    @Test
    public void rewardedVideoUnlocksAndChoosesTappedLockedItem() {
        WallpaperSettings activity = start().get();
        List<Object> shown = new ArrayList<>();
        // Records the first argument of each callback, so only onActionShown's action is expected
        // here.
        ads.setListener((AdManager.AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdManager.AdCallback.class}, (proxy, method, args) -> shown.add(args[0])));
        // performAction also needs the manager enabled, which this test leaves to the activity.
        ads.readyActions.add("reward");
        AlertDialog dialog = openList(activity);
        // Position 3 is locked, so the tap starts the reward and the background stays "bg1".
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(List.of("reward"), shown);
        assertEquals("bg1", background());

        // The activity is expected to pass the reward to the list, which chooses "bg4" and closes
        // the dialog.
        activity.onRewarded2();
        assertEquals("bg4", background());
        assertFalse(dialog.isShowing());
        // The unlock toast appears only once the reward action is dismissed.
        activity.onActionDismissed("reward");
        assertEquals(activity.getString(R.string.background_unlocked_by_watching_video),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdRowShowsAdAndRebindsSameRow() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        // A real 8x6 PNG lets the image loader decode the cover from its file URL.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", cover);
        ads.nativeAd = new NativeAd("Tree Game", "INSTALL NOW", "file://" + cover);
        ActivityController<WallpaperSettings> controller = start();

        View row = adRow(controller.get());
        View loading = row.findViewById(R.id.pgLoading);
        // Loading is asynchronous; this polls up to 100 times at 50 ms, about 5 seconds, idling
        // the main looper each time.
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llNativeItemRoot).getVisibility());
        assertEquals("Tree Game", text(row, R.id.txtNativeAdTitle));
        // "INSTALL NOW" is shown title-cased by formatText.
        assertEquals("Install Now", text(row, R.id.txtNativeAdButtonTitle));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlAdTextHolder).getVisibility());
        assertEquals("Ad", text(row, R.id.txtAdText));

        ads.nativeAd = new NativeAd("Other", "get it", "file://" + cover);
        // Resuming hands the new ad to the same row, so its title updates while the first row
        // view's holder keeps one child rather than stacking views.
        controller.pause().resume();
        assertEquals("Other", text(adRow(controller.get()), R.id.txtNativeAdTitle));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.rlMustViewHolder)).getChildCount());
    }

    // The view of the screen's one ad row, which stands at order 1
    View adRow(WallpaperSettings activity) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // The screen holds three preferences.
        assertEquals(3, screen.getPreferenceCount());
        // No end condition: the loop ends by returning or by getPreference throwing when no ad row
        // exists.
        for (int i = 0; ; i++) {
            if (screen.getPreference(i) instanceof NativeAdPreference) {
                assertEquals(1, screen.getPreference(i).getOrder());
                return screen.getPreference(i).getView(null, activity.getListView());
            }
        }
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerIsPutIntoAdViewOnFirstResumeOnly() {
        ActivityController<WallpaperSettings> controller = start();
        ViewGroup adView = controller.get().findViewById(R.id.adView);
        // A second resume must not add another banner.
        controller.pause().resume();
        assertEquals(1, adView.getChildCount());
    }

    @Test
    public void backClosesAtOnceWithoutExitAdAndLeaveCleansUp() {
        ActivityController<WallpaperSettings> controller = start();
        // With no exit ad ready, back finishes at once.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        // After destroy, no receivers stay registered and the banner has been taken out of adView.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void backWaitsForExitAdToBeDismissed() {
        // Made ready before start so the activity's back press finds the exit ad.
        ads.readyActions.add("IzlazSettings");
        WallpaperSettings activity = start().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Finishing waits for the exit ad's dismissal callback.
        activity.onActionDismissed("IzlazSettings");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatTextPutsCallToActionInTitleCase() {
        // The whole text is lowercased first, then each letter after whitespace is capitalized, so
        // both inputs give the same result.
        assertEquals("Install Now", UIApplication.formatText("INSTALL NOW"));
        assertEquals("Install Now", UIApplication.formatText("install now"));
    }
}
