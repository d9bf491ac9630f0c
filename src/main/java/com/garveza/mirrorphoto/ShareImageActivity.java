/*
 * Shows the image passed as the intent's data Uri and shares it, either to one named social app or
 * to any app through the system chooser. onCreate loosens the VM policy, initializes the Audience
 * Network SDK, and opens the settings store that holds the ad placement ids. It then starts the
 * AdMob request, reads the Uri and binds the views; the Uri must be read before findViews, which
 * displays it. Each app button checks that its target package is installed before calling
 * shareToPackage, and shows a toast otherwise. Ads try AdMob first, fall back to Audience Network
 * only when AdMob fails, and are destroyed in onDestroy.
 */
package com.garveza.mirrorphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class ShareImageActivity extends Activity implements View.OnClickListener
{
    /**
     * Filled in onCreate by decoding the image Uri; it stays null if decoding throws.
     */
    public Bitmap bitmap;
    public Button facebookButton;
    public Button allButton;
    public ProgressDialog progressDialog;
    public ImageView shareImage;
    public Animation shakeAnimation;
    public Button instagramButton;
    public Uri imageUri;
    public Button twitterButton;
    public String viewType;

    public com.google.android.gms.ads.nativead.NativeAd admobAd;
    /**
     * Created only on the AdMob failure path, so it stays null when AdMob succeeds.
     */
    public NativeAd fanAd;
    public SharedPreferences preferences;


    /**
     * Returns true when getPackageInfo returns without throwing. Only a NameNotFoundException
     * makes it return false.
     */
    public final boolean isPackageInstalled(String packageName)
    {
        boolean installed = false;
        try
        {
            this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return installed;
    }


    public void findViews()
    {
        this.shareImage = findViewById(R.id.image);
        // Shows imageUri directly, so onCreate has to assign the Uri before calling this method.
        this.shareImage.setImageURI(this.imageUri);
        this.viewType = getIntent().getStringExtra("view");
        this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Loading...");
        this.facebookButton = findViewById(R.id.fb_share_btn);
        this.twitterButton = findViewById(R.id.twitter_share_btn);
        this.instagramButton = findViewById(R.id.instagram_share_btn);
        this.allButton = findViewById(R.id.all_share_btn);
        // All four share buttons, as well as back and home, report to this activity's onClick,
        // which tells them apart by view id.
        this.facebookButton.setOnClickListener(this);
        this.twitterButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.allButton.setOnClickListener(this);
    }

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

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Each of the three app buttons follows one pattern: confirm the package is installed,
        // share to it, or else show a toast naming the missing app. The all-apps button skips that
        // check.
        switch (v.getId())
        {
            case R.id.all_share_btn:
                this.shareToPackage("all");
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_home:
                // Returns to the MainActivity already running, closing the screens above it.
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                // Together with CLEAR_TOP, SINGLE_TOP makes a running MainActivity receive this
                // intent through onNewIntent instead of being recreated. This screen then finishes
                // itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            case R.id.fb_share_btn:
                if (isPackageInstalled("com.facebook.katana"))
                {
                    this.shareToPackage("com.facebook.katana");
                    return;
                }
                Toast.makeText(getApplicationContext(), "Facebook App is not installed", Toast.LENGTH_SHORT).show();
                return;
            case R.id.instagram_share_btn:
                if (isPackageInstalled("com.instagram.android"))
                {
                    this.shareToPackage("com.instagram.android");
                    return;
                }
                Toast.makeText(getApplicationContext(), "Instagram App is not installed", Toast.LENGTH_SHORT).show();
                return;
            case R.id.twitter_share_btn:
                if (isPackageInstalled("com.twitter.android"))
                {
                    this.shareToPackage("com.twitter.android");
                    return;
                }
                Toast.makeText(getApplicationContext(), "Twitter App is not installed", Toast.LENGTH_SHORT).show();
                return;
            default:
        }
    }

    // "all" opens the chooser without restricting it to one app
    public void shareToPackage(String packageName)
    {
        // Any exception from building or starting the intent is printed and otherwise ignored, so
        // a failed share produces no message for the user.
        try
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            if (!packageName.equals("all"))
            {
                // setPackage narrows the chooser to that single package, which the caller has
                // already checked with isPackageInstalled.
                shareIntent.setPackage(packageName);
            }
            // A fixed caption is sent as text alongside the image stream.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Using Lumora Mirror Photo App.\n Android App Link: https://play.google.com/store/apps/details?id=com.lumora.mirrorphoto \n #Mirror #Lumora #PhotoEffects");
            shareIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Installs a VM policy with no checks enabled. As a result, a file-scheme image Uri placed
        // in the share intents does not trigger the platform's file Uri exposure exception.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Initializes the Audience Network SDK up front, ahead of any fallback ad that loadFanAd
        // may create later.
        AudienceNetworkAds.initialize(this);

        preferences = getSharedPreferences("gameSetting", MODE_PRIVATE);
        // preferences is assigned just above because loadAdmobAd reads the placement id from it.
        // No network check precedes this request.
        loadAdmobAd();
        this.imageUri = getIntent().getData();
        // imageUri is read first because findViews shows it in the image view as soon as it binds
        // that view.
        findViews();
        try
        {
            // Decodes the full image on the main thread. Any exception, including one caused by a
            // missing Uri, is swallowed and leaves bitmap null.
            this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
        }
        catch (Exception exception)
        {
        }
    }

    public final void loadAdmobAd()
    {
        // The placement id is read from preferences under "native_share_admob".
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this,
                preferences.getString("native_share_admob", ""));

        // A successful load fills fl_adplaceholder, and a failure starts loadFanAd, so each
        // request fills at most one of the two ad areas.
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener()
        {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd googleNativeAd)
            {
                // Destroys the earlier ad before replacing it, and clears the placeholder, so only
                // the newest ad is held and displayed.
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

        // The request is asynchronous; the load and failure callbacks above run when the result
        // arrives.
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Reached only from the AdMob failure callback. It creates the ad with the id under
     * "native_share_fan" and loads it with a listener that fills native_ad_container. The error,
     * impression, click and media callbacks are empty, so a failed fallback shows nothing.
     */
    public final void loadFanAd()
    {

        if (preferences != null)
            fanAd = new NativeAd(this, preferences.getString("native_share_fan", ""));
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
                // Acts only on the ad object currently held in fanAd and ignores callbacks from
                // any other.
                if (fanAd != null && fanAd == ad)
                {
                    NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(ShareImageActivity.this);
                    // Inflated against the container for its layout params but not attached; it is
                    // added after the container's older views are removed.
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
                    // The choices container is looked up inside the inflated ad view, so
                    // native_fan_150 must contain it.
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(ShareImageActivity.this,
                            fanAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(callToAction);
                    // Only the call-to-action button is registered as clickable. The icon view
                    // receives the ad's icon, and no media view is passed.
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
