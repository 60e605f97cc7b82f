/*
 * Shows a native ad as a non-clickable row in a preference screen. The constructor inflates the ad
 * layout once, sizes it from the screen's diagonal and wraps it in a container that onCreateView
 * hands out. bindAd then fills in the title, call-to-action text, cover image and AdChoices view.
 * While the cover image loads, the content is hidden behind a progress bar, and the shared image
 * listener swaps them back once a bitmap arrives.
 */
package com.weltetro;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LoveTreeLiveWallpaper.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NativeAdPreference extends Preference {

    ImageLoadingListener imageLoadListener;
    DisplayImageOptions displayOptions;

    View rootView;
    ImageView coverImage;
    TextView buttonView;
    View registrationView;
    TextView titleView;
    RelativeLayout mustViewHolder;
    RelativeLayout adTextHolder;
    TextView adTextView;
    RelativeLayout container;
    LinearLayout itemRoot;
    ProgressBar loadingBar;

    NativeAd ad;

    public NativeAdPreference(Context context) {
        super(context);

        initViews();
    }

    /**
     * Runs once from the constructor, so every view field is ready before onCreateView or bindAd
     * can touch it.
     */
    private void initViews(){
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .build();

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because the layout is inflated without a parent, its root layout params from XML are
        // lost, so they are set explicitly further down.
        rootView = inflater.inflate(R.layout.native_ad_preference_item, null, false);

        coverImage = rootView.findViewById(R.id.imgNativeAd);
        registrationView = rootView.findViewById(R.id.viewForRegistration);
        buttonView = rootView.findViewById(R.id.txtNativeAdButtonTitle);
        titleView = rootView.findViewById(R.id.txtNativeAdTitle);
        adTextView = rootView.findViewById(R.id.txtAdText);
        mustViewHolder = rootView.findViewById(R.id.rlMustViewHolder);
        adTextHolder = rootView.findViewById(R.id.rlAdTextHolder);
        itemRoot = rootView.findViewById(R.id.llNativeItemRoot);
        loadingBar = rootView.findViewById(R.id.pgLoading);

        // The ad label stays hidden until bindAd has placed an AdChoices view.
        adTextHolder.setVisibility(View.GONE);

        adTextView.setText("Ad");

        //finding device's diagonal inch to create ad item's height
        int adHeight = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;
        // Diagonal in inches from pixel size over dpi. Example: 1080x1920 at 480 dpi gives 2.25
        // and 4.0, so sqrt(21.06) is about 4.59.
        double screenDiagonal = Math.sqrt(Math.pow((widthPixels / (double) densityDpi), 2) + Math.pow((heightPixels / (double) densityDpi), 2));
        if(screenDiagonal > 6){
            // Larger screens use 30% of the width at a 4:3 ratio. Example: 1600 px wide gives 480,
            // then 360.
            adHeight = Math.round(Math.round(widthPixels*3.0f/10.0f)*3/4.0f);
        }
        else{
            // Smaller screens use half the width at 4:3. Example: 1080 px wide gives 540, then
            // 405.
            adHeight = Math.round(Math.round(widthPixels*5/10.0f)*3/4.0f);
        }


        container = new RelativeLayout(getContext());
        // The fixed height computed above bounds the ad; the inflated root fills and centers
        // inside it.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(rootViewParams);
        container.addView(rootView);

        imageLoadListener = new ImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Content is shown only when a real bitmap arrived.
                if (loadedImage != null && loadingBar != null && itemRoot != null) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    itemRoot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
        };

        // Row taps are not handled as a preference click; the ad's own registered view takes the
        // clicks.
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Hands out the same container built in the constructor on every call, not a fresh view.
        return container;
    }

    public void bindAd(NativeAd _ad){
        ad = _ad;

        // With a null ad the views keep whatever they showed before.
        if(ad != null) {
            titleView.setText(ad.getAdTitle());
            buttonView.setText(UIApplication.formatText(ad.getAdCallToAction()));

            // Content is hidden until the cover image loads, and the progress bar shows meanwhile.
            itemRoot.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            //the loading bar is hidden again by the image load listener
            ImageLoader.getInstance().displayImage(ad.getAdCoverImage().getUrl(), coverImage, displayOptions, imageLoadListener);

            // Clicks on this view are the ones handled by the ad.
            ad.registerViewForInteraction(registrationView);
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);


            if (mustViewHolder == null) {
                //no holder for the AdChoices view in this layout
            } else {
                if (mustViewHolder != null && mustViewHolder.getChildCount() > 0) {
                    // Clears an AdChoices view left from an earlier bindAd call, so views do not
                    // stack when the row is rebound.
                    mustViewHolder.removeAllViews();
                }
                if (adChoicesView != null) {
                    mustViewHolder.addView(adChoicesView);
                    // The ad label appears together with the AdChoices view.
                    adTextHolder.setVisibility(View.VISIBLE);
                } else {
                    adTextHolder.setVisibility(View.GONE);
                }
            }
        }
    }
}
