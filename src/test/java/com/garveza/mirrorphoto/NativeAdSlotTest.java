/*
 * Checks that the preview and share screens fill their native ad slot from AdMob when an AdMob id
 * is stored, and from the Audience Network when that id is empty. Each case writes both ids into
 * the gameSetting preferences before building the activity, then idles the main looper so the
 * posted load answers arrive. An empty id makes a load fail, and that failure is what drives the
 * fallback. A further case checks that the preview asks for neither ad while offline.
 */
package com.garveza.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The AdMob-then-Audience-Network native ad slot of the preview and share screens. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest
{
    /**
     * The ids are committed so they are stored before onCreate reads them; the single idle is
     * needed because both ad libraries answer by posting to the main looper, not inside the load
     * call.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String admobKey,
                                                                   String admobId, String fanKey, String fanId)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0).edit()
                .putString(admobKey, admobId).putString(fanKey, fanId).commit();
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * An AdMob fill puts a NativeAdView as the slot's first child, whose headline view must show
     * the loaded ad's headline.
     */
    private static void assertAdmobAd(Activity activity, String headline)
    {
        ViewGroup slot = activity.findViewById(R.id.fl_adplaceholder);
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals(headline, ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    }

    /**
     * An Audience Network fill makes native_ad_container visible, copies the advertiser name into
     * the title and shows the ad's call to action on a visible button.
     */
    private static void assertFanAd(Activity activity, com.facebook.ads.NativeAd ad)
    {
        View container = activity.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(ad.getAdvertiserName(),
                ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        TextView callToAction = container.findViewById(R.id.native_ad_call_to_action);
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        assertEquals(ad.getAdCallToAction(), callToAction.getText().toString());
    }

    @Test
    public void previewShowsAdmobAdOrFallsBackToAudienceNetwork()
    {
        // Robolectric reports no network by default, and the preview would then request no ad.
        Launch.connectNetwork(true);
        PreviewActivity preview = open(PreviewActivity.class, "native_preview_admob", "preview-admob",
                "native_preview_fan", "").get();
        assertAdmobAd(preview, preview.admobAd.getHeadline());

        // The empty AdMob id fails the AdMob load, and only that failure starts the Audience
        // Network request for preview-fan.
        ActivityController<PreviewActivity> fallback = open(PreviewActivity.class, "native_preview_admob", "",
                "native_preview_fan", "preview-fan");
        preview = fallback.get();
        assertFanAd(preview, preview.fanAd);
        // Leaving the screen destroys the ad, which lets go of the views it registered.
        View callToAction = preview.findViewById(R.id.native_ad_call_to_action);
        // registerViewForInteraction set a click listener on the call to action, and destroy
        // clears the listeners of the registered views, so this pair shows the screen destroys its
        // ad when it is destroyed.
        assertTrue(callToAction.hasOnClickListeners());
        fallback.pause().stop().destroy();
        assertFalse(callToAction.hasOnClickListeners());
    }

    @Test
    public void previewOfflineRequestsNoAd()
    {
        Launch.connectNetwork(false);
        PreviewActivity preview = open(PreviewActivity.class, "native_preview_admob", "preview-admob",
                "native_preview_fan", "preview-fan").get();
        // With no network neither ad object is created, so both fields stay null and the slot has
        // no child.
        assertNull(preview.admobAd);
        assertNull(preview.fanAd);
        assertEquals(0, ((ViewGroup) preview.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void shareShowsAdmobAdOrFallsBackToAudienceNetwork()
    {
        // Unlike the preview case, no network state is set before opening, yet an AdMob ad is
        // expected.
        ShareImageActivity share = open(ShareImageActivity.class, "native_share_admob", "share-admob",
                "native_share_fan", "").get();
        assertAdmobAd(share, share.admobAd.getHeadline());

        // Same fallback: an empty AdMob id for the share slot leads to the Audience Network ad for
        // share-fan.
        share = open(ShareImageActivity.class, "native_share_admob", "", "native_share_fan", "share-fan").get();
        assertFanAd(share, share.fanAd);
    }
}
