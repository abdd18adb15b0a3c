/*
 * Shows a full-screen splash, then opens MainActivity if the terms were accepted, or
 * MusicDisclosure if not. Pro users simply wait 3 seconds. Other users also go through a consent
 * check that ends in afterConsent, which loads an interstitial ad whose dismissal or failure moves
 * on. The static Ad_Show flag is shared by the fallback timer, the consent form and the ad
 * callbacks. The fallback and load-failure runnables navigate only while the flag is set, and the
 * form and the ad clear it while they hold the screen.
 */
package com.ixneno.music.editor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Ad_Global;
import com.ixneno.music.editor.Util.AppPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class SplashActivity extends AppCompatActivity {
    /**
     * Reset in the constructor and set to true by SpeedEditor when the user taps save.
     */
    public static boolean isRated;
    public static boolean Ad_Show, isSHOW;
    Context context;
    ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;

    /**
     * The static flags are reset on each new instance, so every launch starts with Ad_Show true
     * and adCount 0.
     */
    public SplashActivity() {
        Ad_Show = true;
        Ad_Global.adCount = 0;
        isRated = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        context = this;

        // For non-pro users the 12-second delay is the fallback in case consent and the ad never
        // finish.
        if (AppPref.getProVersion()) {
            new Handler().postDelayed(new MainScreenRunnable(), 3000);
        } else {
            new Handler().postDelayed(new MainScreenRunnable(), 12000);

            requestConsent();
        }


    }

    class MainScreenRunnable implements Runnable {

        @Override
        public void run() {
            // Does nothing if the consent form or the ad has taken over, or if GoToMainScreen has
            // already run.
            if (Ad_Show) {
                GoToMainScreen();
            }
        }
    }

    private void GoToMainScreen() {
        // Cleared first, so any delayed runnable that fires afterwards does nothing.
        Ad_Show = false;
        if (AppPref.IsTermsAccept(context)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, MusicDisclosure.class));
        }

        finish();
    }

    public void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm1 -> {
                    this.consentForm = consentForm1;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // Clearing Ad_Show stops the 12-second fallback from leaving while the
                        // form is on screen.
                        Ad_Show = false;
                        consentForm.show(
                                SplashActivity.this,
                                formError -> {

                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                        // App can start requesting ads.
                                        Log.d("CONSENT", "onConsentFormDismissed: consent");
                                        afterConsent();
                                    } else {
                                        // Handle dismissal by reloading form.
                                        Log.d("CONSENT", "onConsentFormDismissed: dismiss consent");
                                        // After dismissal without consent, the form is loaded
                                        // again. This repeats until the status is OBTAINED or no
                                        // longer REQUIRED, or until a load fails.
                                        loadForm();
                                    }
                                });
                    } else {

                        // Consent is not required here, so the ad loads straight away.
                        afterConsent();
                        Log.d("CONSENT", "onConsentFormDismissed: not consent");
                    }
                },

                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        afterConsent();
                    }
                }
        );
    }

    public void requestConsent() {
        // Set tag for under age of consent. false means users are not under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // A successful update with a form available goes to loadForm. No form, or any error, falls
        // through to afterConsent, so an ad load is attempted in every case.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    } else {
                        Log.d("CONSENT", "onConsentInfoUpdateFailure: NOTE");
                        afterConsent();
                    }
                },
                formError -> {
                    Log.d("CONSENT", "onConsentInfoUpdateFailure: error  " + formError);
                    // Handle the error.
                    afterConsent();
                });
    }

    public void afterConsent() {
        // A consent answer that arrives after the fallback has already left opens no ad.
        if (isFinishing()) {
            return;
        }
        AdRequest adRequests = new AdRequest.Builder().build();
        // Set back to true so the fallback and onAdLoaded can act again after the form cleared it.
        Ad_Show = true;
        InterstitialAd.load(SplashActivity.this, Ad_Global.AD_Full, adRequests, new AdMobCallClass());
    }

    class AdMobCallClass extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd1) {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    GoToMainScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    GoToMainScreen();
                }
            };

            interstitialAd = interstitialAd1;
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

            // Shows the ad only while nothing has navigated yet. Clearing the flag first stops the
            // fallback from leaving underneath the ad, whose dismissal then navigates.
            if (interstitialAd != null && Ad_Show) {
                Ad_Show = false;
                try {
                    interstitialAd.show(SplashActivity.this);
                } catch (Exception e) {
                    // If show throws, the app moves on at once instead of waiting for a callback.
                    GoToMainScreen();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Waits 3 seconds and then moves on, unless the fallback has already done so.
            new Handler().postDelayed(new AdFailedRunnable(), 3000);
        }

        class AdFailedRunnable implements Runnable {

            @Override
            public void run() {
                if (Ad_Show) {
                    GoToMainScreen();
                }
            }
        }
    }
}
