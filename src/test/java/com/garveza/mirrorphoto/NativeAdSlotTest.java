package com.garveza.mirrorphoto;

import static org.junit.Assert.assertEquals;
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

/** The AdMob-then-Audience-Network native ad slot of the preview and share screens. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest
{
    private static <T extends Activity> T open(Class<T> screen, String admobKey, String admobId,
                                               String fanKey, String fanId)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0).edit()
                .putString(admobKey, admobId).putString(fanKey, fanId).commit();
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertAdmobAd(Activity activity, String headline)
    {
        ViewGroup slot = activity.findViewById(R.id.fl_adplaceholder);
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals(headline, ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    }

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
        Launch.connectNetwork(true);
        PreviewActivity preview = open(PreviewActivity.class, "native_preview_admob", "preview-admob",
                "native_preview_fan", "");
        assertAdmobAd(preview, preview.admobAd.getHeadline());

        preview = open(PreviewActivity.class, "native_preview_admob", "", "native_preview_fan", "preview-fan");
        assertFanAd(preview, preview.fanAd);
    }

    @Test
    public void previewOfflineRequestsNoAd()
    {
        Launch.connectNetwork(false);
        PreviewActivity preview = open(PreviewActivity.class, "native_preview_admob", "preview-admob",
                "native_preview_fan", "preview-fan");
        assertNull(preview.admobAd);
        assertNull(preview.fanAd);
        assertEquals(0, ((ViewGroup) preview.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void shareShowsAdmobAdOrFallsBackToAudienceNetwork()
    {
        ShareImageActivity share = open(ShareImageActivity.class, "native_share_admob", "share-admob",
                "native_share_fan", "");
        assertAdmobAd(share, share.admobAd.getHeadline());

        share = open(ShareImageActivity.class, "native_share_admob", "", "native_share_fan", "share-fan");
        assertFanAd(share, share.fanAd);
    }
}
