/* Stand-in for the Audience Network SDK, which no registry here serves: no ad server is reached. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** An empty placement id gives onError; any other fills with plain texts and a call to action. */
public class NativeAd implements Ad {
    private final String placementId;
    private String advertiserName;
    private String adSocialContext;
    private String adBodyText;
    private String adCallToAction;
    private String sponsoredTranslation;
    private NativeAdListener listener;
    private List<View> registeredViews = new ArrayList<>();
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /** Answers on the main looper, never inside this call; once destroyed, it does not answer. */
    public void loadAd(LoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId.isEmpty()) {
                listener.onError(this, new AdError("No placement id"));
                return;
            }
            advertiserName = "Test advertiser";
            adSocialContext = "Placement " + placementId;
            adBodyText = "A plain ad from the stand-in.";
            adCallToAction = "Learn more";
            sponsoredTranslation = "Sponsored";
            listener.onAdLoaded(this);
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdSocialContext() {
        return adSocialContext;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public boolean hasCallToAction() {
        return adCallToAction != null;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    /** A tap on a clickable view is reported to the listener as a click on the ad. */
    public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
        registeredViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
    }

    /** Drops an answer still to come and unregisters the clickable views. */
    public void destroy() {
        destroyed = true;
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
    }

    public class LoadAdConfig {

        public LoadAdConfig withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
