/*
 * Provides static ad helpers: an adaptive banner sized to the window width, and filling a medium
 * native ad layout. The static initializer loads native-lib and reads the four ad unit IDs from
 * native methods, so the IDs are set before any helper runs. Banner loading is skipped entirely
 * when AppPref reports the pro version.
 */
package com.ixneno.music.editor.Util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneno.music.editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class Ad_Global {

    public static String AD_Banner, AD_Full,AD_Native,AD_AppOpen;
    public static boolean isAdShown = false;
    public static int adCount = 0,adShown = 0,adLimit = 3;

    static {
        // The library must be loaded before the four native calls below, or they throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        AD_Banner = strAdBanner();
        AD_Full = strAdFull();
        AD_Native = strAdNative();
        AD_AppOpen = strAdAppOpen();
    }

    //Banner
    public static void loadBanner(Activity activity, FrameLayout frmContainer, FrameLayout frmShimmer, FrameLayout adLayout) {
        try {
            // Pro users get no ad request; the container and its shimmer placeholder are both
            // hidden instead.
            if (AppPref.getProVersion()) {
                frmContainer.setVisibility(View.GONE);
                frmShimmer.setVisibility(View.GONE);
            } else {
                AdView mAdView = new AdView(activity);
                mAdView.setAdUnitId(AD_Banner);
                // The ad view goes inside adLayout, and frmShimmer stays visible as a placeholder
                // until the listener reports a result.
                adLayout.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // The unit ID and the size are both set before loadAd, which the ads SDK requires.
                mAdView.setAdSize(getAdSize(activity));
                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Success only removes the shimmer; the container stays visible so the
                        // banner can show.
                        frmShimmer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("banner", "onAdFailedToLoad - " + loadAdError.getCode());
                        // Failure hides the whole container, so no blank space is left where the
                        // banner would be.
                        frmContainer.setVisibility(View.GONE);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the window width from pixels to density-independent pixels, the unit the adaptive
     * banner API expects. For example, 1080 px at density 2.625 gives 411.4, which the int cast
     * truncates to 411.
     */
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = activity.getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        // API 30 and above read the current window bounds and copy the density from resources;
        // older versions fill both values from the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            outMetrics.widthPixels = bounds.width();
            outMetrics.density = activity.getResources().getDisplayMetrics().density;
        }else {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
        }
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Registers the medium template's asset views by ID, fills their text from the ad, then hands
     * the ad to the view.
     */
    public static void populateMedium(com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                      NativeAdView adView) {
        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setMediaView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Set other ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        NativeAd.Image icon = nativeAd.getIcon();

        // An ad may have no icon, so the icon view is hidden instead of being left empty.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This call comes after every asset view is registered and filled, so the SDK can link the
        // ad to those views.
        adView.setNativeAd(nativeAd);
    }

    private static native String strAdBanner();

    private static native String strAdFull();

    private static native String strAdNative();

    private static native String strAdAppOpen();
}
