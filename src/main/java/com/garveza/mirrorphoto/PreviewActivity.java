/*
 * Shows one image passed as the launching intent's data Uri, with the label taken from the "name"
 * extra, and offers share, set-as-wallpaper and back actions. onCreate calls initPreferences, then
 * findViews, then setupContent. The first opens the settings store that holds the ad placement ids
 * and starts an ad request when a network is up. The second binds the views, and the third fills
 * them and wires up their listeners. Glide decodes the image and hands it to showPreview after a
 * short delay; showPreview sizes the view and closes the loading dialog. A native AdMob ad is
 * requested first, an Audience Network ad is loaded only if that request fails, and whichever ad
 * is held is destroyed in onDestroy.
 */
package com.garveza.mirrorphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PreviewActivity extends AppCompatActivity
{
    public ImageView backButton;
    public ProgressDialog progressDialog;
    /**
     * Data Uri from the launching intent. When it is null, setupContent loads nothing and
     * setAsWallpaper does nothing.
     */
    public Uri imageUri;
    public TextView pathLabel;
    public ImageView previewImage;
    public LinearLayout setWallpaperButton;
    public LinearLayout shareButton;

    /**
     * The AdMob ad now on screen. It is replaced on each successful load, and the previous one is
     * destroyed before being dropped.
     */
    public com.google.android.gms.ads.nativead.NativeAd admobAd;
    /**
     * Created only on the AdMob failure path in loadFanAd, so it stays null whenever AdMob
     * succeeds or is never requested.
     */
    public com.facebook.ads.NativeAd fanAd;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;


    /**
     * Must run before any ad load, since both loaders read their placement ids from preferences.
     * When isNetworkAvailable reports no connection, no ad request is made at all, so neither ad
     * area is filled.
     */
    public final void initPreferences()
    {
        preferences = getSharedPreferences("gameSetting", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        if (isNetworkAvailable())
            loadAdmobAd();
    }

    public final void setupContent()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // This dialog is dismissed in showPreview, once the bitmap has arrived and been sized, or
        // at once when there is no image to show.
        progressDialog.show();
        // Only the intent's data Uri is loaded; the label text comes from a separate extra and is
        // set only when the Uri is present.
        this.imageUri = getIntent().getData();
        if (this.imageUri != null)
        {
            this.pathLabel.setText(getIntent().getStringExtra("name"));
            // Glide decodes the Uri away from the main thread and calls this target back on the
            // main thread. A failed load only closes the dialog and leaves the preview empty,
            // while the buttons below stay active.
            Glide.with(this).asBitmap()
                    .load(this.imageUri).skipMemoryCache(false).into(new CustomTarget<Bitmap>()
            {
                @Override
                public void onLoadCleared(Drawable placeholder)
                {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable)
                {
                    progressDialog.dismiss();
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                {
                    // Wait briefly so the view has been measured before sizing it
                    previewImage.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            showPreview(resource);
                        }
                    }, 200L);
                }
            });
        }
        else
            progressDialog.dismiss();
        // The listener reads imageUri when clicked and sends it as a JPEG stream through the
        // system chooser.
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
        setWallpaperButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                setAsWallpaper();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PreviewActivity.this.finish();
            }
        });
    }

    public final void findViews()
    {
        this.previewImage = findViewById(R.id.ptv_preview);
        this.pathLabel = findViewById(R.id.lbl_path);
        this.shareButton = findViewById(R.id.lnl_share);
        this.setWallpaperButton = findViewById(R.id.lnl_set_wallpaper);
        this.backButton = findViewById(R.id.btnBack);
    }

    /**
     * Any exception falls into the empty catch and yields false. This includes the null returned
     * by getActiveNetworkInfo when no network is up, which fails on the chained call.
     */
    public final boolean isNetworkAvailable()
    {
        boolean available = false;
        try
        {
            available = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo().isConnectedOrConnecting();
        }
        catch (Exception e)
        {
        }
        return available;
    }

    /**
     * The media, headline, body and call-to-action views are first registered with the
     * NativeAdView and then filled, and setNativeAd comes last, after every asset view is in
     * place. A missing body or call to action is hidden with INVISIBLE, which keeps its space in
     * the layout.
     */
    public final void populateAdmobView(com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                   NativeAdView adView)
    {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else
        {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else
        {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
        // A lifecycle callback is attached only when the media holds video; it adds nothing beyond
        // the default behaviour.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent())
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
            {
                public void onVideoEnd()
                {
                    super.onVideoEnd();
                }
            });
    }

    // Fits the image view to the bitmap's aspect ratio within the view's current bounds
    public void showPreview(Bitmap resource)
    {
        float imageW = resource.getWidth();
        float imageH = resource.getHeight();
        float viewW = this.previewImage.getWidth();
        float viewH = this.previewImage.getHeight();
        int newW = 0;
        int newH = 0;
        // Compares aspect ratios: a view relatively wider than the image keeps the view's height
        // and scales the width. For example, with a 1080x1920 view and a 4000x3000 bitmap, 0.5625
        // is not greater than 1.333. The else branch then gives newW 1080 and newH 1080*3000/4000
        // = 810.
        if (viewW / viewH > imageW / imageH)
        {
            newH = (int) viewH;
            newW = (int) (newH * imageW / imageH);
        }
        else
        {
            newW = (int) viewW;
            newH = (int) (newW * imageH / imageW);
        }
        // If the view is still unmeasured, 0/0 gives NaN, the comparison is false, and the else
        // branch yields 0x0. The bitmap's own pixel size is then used instead.
        if (newW == 0 || newH == 0)
        {
            newW = (int) imageW;
            newH = (int) imageH;
        }
        // The layout params object is changed in place to the computed size before the bitmap is
        // set.
        this.previewImage.getLayoutParams().width = newW;
        this.previewImage.getLayoutParams().height = newH;
        this.previewImage.setImageBitmap(resource);
        // Closes the dialog opened in setupContent, now that the image is showing.
        this.progressDialog.dismiss();
    }

    /**
     * Offers the image through an ACTION_ATTACH_DATA chooser, where apps that accept image data,
     * such as wallpaper setters, can take it. It is a no-op without an image Uri.
     */
    public final void setAsWallpaper()
    {
        if (this.imageUri != null)
        {
            Intent attachWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachWallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
            attachWallpaperIntent.setDataAndType(this.imageUri, "image/jpeg");
            attachWallpaperIntent.putExtra("mimeType", "image/jpeg");
            startActivity(Intent.createChooser(attachWallpaperIntent, "Set as:"));
        }
    }

    public final void loadAdmobAd()
    {
        // The placement id is read from preferences under "native_preview_admob".
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this,
                preferences.getString("native_preview_admob", ""));

        // A successful load fills fl_adplaceholder, and a failure starts loadFanAd. Each request
        // therefore leads to at most one of the two ad paths filling the screen.
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener()
        {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd googleNativeAd)
            {
                // Destroys the previously held ad before replacing it, and clears the
                // placeholder's old views, so only the newest ad is kept and shown.
                if (admobAd != null)
                    admobAd.destroy();
                admobAd = googleNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_admob_150, null);
                populateAdmobView(googleNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener()
        {
            // Fall back to the Audience Network ad when AdMob fails
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError)
            {
                loadFanAd();
            }
        }).build();

        // The request is asynchronous; its result arrives later through the load and failure
        // callbacks set above.
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Reached only from the AdMob failure callback. It creates the ad with the id stored under
     * "native_preview_fan" and loads it with a listener that fills native_ad_container. The error,
     * impression, click and media callbacks are empty, so a failed fallback shows no ad.
     */
    public final void loadFanAd()
    {
        if (preferences != null)
            fanAd = new com.facebook.ads.NativeAd(this, preferences.getString("native_preview_fan", ""));
        NativeAdListener nativeAdListener = new NativeAdListener()
        {

            @Override
            public void onMediaDownloaded(Ad ad)
            {
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Ignores callbacks for any ad object other than the one currently held in fanAd.
                if (fanAd != null && fanAd == ad)
                {
                    NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
                    // The container is made visible only here, once an ad with content has
                    // arrived.
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(PreviewActivity.this);
                    // Inflated with the container as parent but not attached, so the container
                    // supplies its layout params. It is added only after the container's older
                    // views are cleared.
                    View adView = inflater.inflate(R.layout.native_fan_150, nativeAdLayout, false);
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.addView(adView);
                    com.facebook.ads.MediaView iconView = adView.findViewById(R.id.native_ad_icon);
                    TextView adTitle = adView.findViewById(R.id.native_ad_title);
                    TextView socialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView adBody = adView.findViewById(R.id.native_ad_body);
                    Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                    TextView adSponsored = adView.findViewById(R.id.native_ad_sponsored_label);
                    adTitle.setText(fanAd.getAdvertiserName());
                    socialContext.setText(fanAd.getAdSocialContext());
                    adBody.setText(fanAd.getAdBodyText());
                    callToAction.setVisibility(fanAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    callToAction.setText(fanAd.getAdCallToAction());
                    adSponsored.setText(fanAd.getSponsoredTranslation());
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    // Builds the AdChoices view from this ad and its layout, and puts it first in
                    // the choices container, replacing any earlier one.
                    AdOptionsView adOptionsView = new AdOptionsView(PreviewActivity.this,
                            fanAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    // Only the call-to-action button is clickable. The icon view is passed so the
                    // SDK fills it with the ad's icon, and no media view is given.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(callToAction);
                    fanAd.registerViewForInteraction(adView, null, iconView, clickableViews);
                }
            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }
        };
        fanAd.loadAd(
                fanAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The order matters: preferences must exist before an ad loader reads it, and the views
        // must be bound before setupContent sets text and listeners on them.
        initPreferences();
        findViews();
        setupContent();
    }

    @Override
    public void onDestroy()
    {
        // The loaded ads hold this activity and their views until they are destroyed.
        if (admobAd != null)
            admobAd.destroy();
        if (fanAd != null)
            fanAd.destroy();
        super.onDestroy();
    }
}
