/*
 * Shows the splash screen, gets ad unit ids from remote config, and decides which ad, if any, to
 * show before the main screen opens. onCreate starts a config fetch whose callback saves the ids
 * and the check_ads flag into the "gameSetting" preferences. It then reads that flag and the
 * interstitial id straight away and starts loading an interstitial. After a five second delay it
 * opens MainActivity directly when offline. Otherwise it shows the interstitial, or, when
 * check_ads is false and no interstitial loaded, it loads a native ad that stays up until its skip
 * button is pressed. Every path that leaves ends in openMainActivity, which starts the main screen
 * and finishes this one.
 */
package com.garveza.mirrorphoto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import unnamed.RemoteConfig;
import unnamed.RemoteConfigSettings;
import unnamed.ServiceSettings;

public class SplashActivity extends AppCompatActivity {

    /**
     * Built while the activity is created on the main thread, so the delayed runnables run on the
     * UI thread; onDestroy clears every message it holds.
     */
    public final Handler uiHandler = new Handler();
    public SharedPreferences prefs;
    /**
     * Holds a loaded interstitial until it is dismissed, fails to show, or fails to load; null
     * means there is nothing to show when the delay ends.
     */
    public InterstitialAd interstitialAd;
    public RemoteConfig remoteConfig;
    /**
     * Kept so onAdLoaded can ignore callbacks for any other ad instance, and so onDestroy can
     * destroy it.
     */
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public View nativeAdView;
    /**
     * Copied from the preferences in onCreate; the local of the same name inside the config
     * callback does not update it.
     */
    public boolean checkAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceSettings.getInstance().setEnabled(true);
        setContentView(R.layout.activity_splash_screen);

        AudienceNetworkAds.initialize(this);

        // Other screens read the ad ids saved here, so the key names below must match theirs.
        prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);
        // Declared final so the anonymous config callback can use it after onCreate returns.
        final SharedPreferences.Editor editor = prefs.edit();

        remoteConfig = RemoteConfig.getInstance();
        RemoteConfigSettings setting = new RemoteConfigSettings.Builder().setFetchInterval(3600L).build();
        remoteConfig.setConfigSettings(setting);
        // Stores the fetched ad unit ids so later screens can read them from the preferences
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

            @Override
            public void onComplete(Task<Boolean> task) {

                String fullscreenSplashFAN = remoteConfig.getString("fullscreen_splash_fan");
                String fullscreenSplashAdmob = remoteConfig.getString("fullscreen_splash_admob");

                String nativeMainFAN = remoteConfig.getString("native_main_fan");
                String nativeMainAdmob = remoteConfig.getString("native_main_admob");

                String nativeQuitFAN = remoteConfig.getString("native_quit_fan");
                String nativeQuitAdmob = remoteConfig.getString("native_quit_admob");

                String nativeShareFAN = remoteConfig.getString("native_share_fan");
                String nativeShareAdmob = remoteConfig.getString("native_share_admob");

                String fullscreenMirrorFan = remoteConfig.getString("fullscreen_mirror_fan");
                String fullscreenMirrorAdmob = remoteConfig.getString("fullscreen_mirror_admob");

                String nativeCropFAN = remoteConfig.getString("native_crop_fan");
                String nativeCropAdmob = remoteConfig.getString("native_crop_admob");

                String nativePreviewAdmob = remoteConfig.getString("native_preview_admob");
                String nativePreviewFan = remoteConfig.getString("native_preview_fan");

                String bannerMyCreativeAdmob = remoteConfig.getString("banner_my_creative_admob");
                String bannerMyCreativeFan = remoteConfig.getString("banner_my_creative_fan");

                // This local shadows the field, so the flag only reaches the preferences and
                // affects the next launch, not this one.
                boolean checkAds = remoteConfig.getBoolean("check_ads");

                editor.putString("fullscreen_splash_fan", fullscreenSplashFAN);
                editor.putString("fullscreen_splash_admob", fullscreenSplashAdmob);

                editor.putString("native_main_fan", nativeMainFAN);
                editor.putString("native_main_admob", nativeMainAdmob);

                editor.putString("native_quit_fan", nativeQuitFAN);
                editor.putString("native_quit_admob", nativeQuitAdmob);

                editor.putString("native_share_fan", nativeShareFAN);
                editor.putString("native_share_admob", nativeShareAdmob);

                editor.putString("native_crop_fan", nativeCropFAN);
                editor.putString("native_crop_admob", nativeCropAdmob);

                editor.putString("fullscreen_mirror_fan", fullscreenMirrorFan);
                editor.putString("fullscreen_mirror_admob", fullscreenMirrorAdmob);

                editor.putString("native_preview_admob", nativePreviewAdmob);
                editor.putString("native_preview_fan", nativePreviewFan);

                editor.putString("banner_my_creative_admob", bannerMyCreativeAdmob);
                editor.putString("banner_my_creative_fan", bannerMyCreativeFan);

                editor.putBoolean("check_ads", checkAds);

                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }
        });

        // The fetch callback runs later on the main thread, after onCreate has returned. This read
        // therefore sees the value saved by an earlier launch, or false on the very first one.
        checkAds = prefs.getBoolean("check_ads", false);

        AdRequest adRequest = new AdRequest.Builder().build();
        // For the same reason, this id comes from an earlier launch; on the first launch it is the
        // default passed here.
        InterstitialAd.load(this, prefs.getString("fullscreen_splash_admob", ""), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Each callback below clears the reference, so a shown or broken ad is
                        // never shown a second time.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() { }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so after the delay the flow falls
                        // back to the native ad or goes straight to the main screen.
                        interstitialAd = null;
                    }
                });

        // Both branches wait 5000 ms and go straight to the main screen when offline. With
        // check_ads true, only an interstitial is tried. With it false, a missing interstitial
        // falls back to a native ad.
        if (checkAds) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNetworkConnected()) {
                        showInterstitialAd();
                    } else {
                        openMainActivity();
                    }
                }
            }, 5000);
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNetworkConnected()) {
                        showInterstitialOrNativeAd();
                    } else {
                        openMainActivity();
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving or rotating during the delay drops its step, so only a live splash opens the
        // main screen, and the native ad releases its views and this activity.
        uiHandler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and that case counts as
     * offline.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The ad template is inflated into the container before the load starts. It is filled only in
     * onAdLoaded, and any load error opens the main screen instead, so the splash is not left
     * blank.
     */
    public final void loadNativeAd() {
        // Uses the fan splash id that an earlier launch saved into the preferences.
        nativeAd = new NativeAd(this, prefs.getString("fullscreen_splash_fan", ""));

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        nativeAdView = inflater.inflate(R.layout.view_native_ad, nativeAdLayout, false);
        // Clearing the container first keeps a repeated call from stacking a second template.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(nativeAdView);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) { }
            @Override
            public void onError(Ad ad, AdError error) {
                openMainActivity();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad instance this activity currently holds may fill the views; any other
                // callback is dropped.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                } else {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                }
                MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_shining_cta);
                TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(SplashActivity.this, nativeAd, nativeAdLayout);
                // The options view is rebuilt for this ad, so any earlier one is removed before it
                // is added at index 0.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Only the call-to-action button is registered as clickable. The media and icon
                // views are passed separately for the SDK to fill.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(
                        nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

                // No timer runs after this point, so this button is the way the splash moves on to
                // the main screen.
                Button skipAdBtn = findViewById(R.id.skip_ad);
                skipAdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMainActivity();
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) { }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * The main screen is started and the splash finished before show, so the ad appears over the
     * main screen. With no ad loaded, only the main screen opens.
     */
    public final void showInterstitialAd() {
        openMainActivity();
        if (interstitialAd != null) {
            interstitialAd.show(SplashActivity.this);
        }
    }

    // Falls back to the native ad when no interstitial has been loaded
    public final void showInterstitialOrNativeAd() {
        // Same order as showInterstitialAd: open the main screen first, then show the ad over it.
        if (interstitialAd != null) {
            openMainActivity();
            interstitialAd.show(SplashActivity.this);
        } else {
            loadNativeAd();
        }
    }

    /**
     * finish removes the splash from the back stack, so Back from the main screen does not return
     * here. A pending delayed step is also dropped in onDestroy.
     */
    public final void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
