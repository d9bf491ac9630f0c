/*
 * Covers the splash screen's routes to the main screen. Online without check_ads it loads a native
 * ad and waits for a skip tap, or opens main after the delay when the ad fails; with check_ads it
 * shows an interstitial first; offline it opens main with no ad. Settings are read from the
 * gameSetting preferences, and a fetch from remote.config.url writes the fetched values into them.
 */
package com.garveza.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The remote-config service keeps what it fetched for the life of the process, so the one test
 * that fetches runs last (by name) and the others see no fetched values.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfigSource()
    {
        System.clearProperty("remote.config.url");
    }

    /**
     * Starts the splash as the launcher would, with the given connectivity, then idles once so
     * posted work such as ad answers and the config fetch has run; the delay before main is not
     * advanced here.
     */
    private SplashActivity launch(boolean online)
    {
        Launch.connectNetwork(online);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static SharedPreferences settings()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0);
    }

    /**
     * Advancing 5 s of looper time covers the splash delay; main must then be the next started
     * intent and the splash must be finishing.
     */
    private static void assertOpensMain(SplashActivity splash)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOrRotationDuringTheDelayLeavesOnlyTheLiveSplashToOpenMain()
    {
        // recreate replaces the activity as a rotation does; after the live instance's one start
        // of main, no second intent may follow.
        Launch.connectNetwork(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.recreate();
        assertOpensMain(controller.get());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back during the delay, then tearing the screen down: the pending delay must start
        // nothing even after 5 s.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithCheckAdsShowsInterstitialThenOpensMain()
    {
        // check_ads together with an AdMob splash id selects the interstitial route instead of the
        // native ad.
        settings().edit().putBoolean("check_ads", true).putString("fullscreen_splash_admob", "splash-id").commit();
        SplashActivity splash = launch(true);
        assertTrue(splash.checkAds);
        assertNotNull(splash.interstitialAd);
        assertOpensMain(splash);
        // show posts its callbacks, so one more idle is needed before the dismiss callback has
        // cleared the field.
        shadowOf(Looper.getMainLooper()).idle();
        // Shown and dismissed: the callback clears the field.
        assertNull(splash.interstitialAd);
        // The interstitial route never creates a native ad.
        assertNull(splash.nativeAd);
    }

    @Test
    public void nativeAdFailureOpensMain()
    {
        // Nothing is stored in the settings here; the native ad is created but fails, and main
        // still opens only once the delay has run.
        SplashActivity splash = launch(true);
        assertFalse(splash.isFinishing());
        assertOpensMain(splash);
        assertNotNull(splash.nativeAd);
    }

    @Test
    public void offlineOpensMainWithoutAdWhateverTheFlag()
    {
        // For both flag values the flag is read, but offline no ad of either kind is requested.
        for (boolean checkAds : new boolean[] {false, true})
        {
            settings().edit().putBoolean("check_ads", checkAds).commit();
            SplashActivity splash = launch(false);
            assertEquals(checkAds, splash.checkAds);
            assertOpensMain(splash);
            assertNull(splash.nativeAd);
        }
    }

    @Test
    public void onlineFirstLaunchStoresFetchedSettingsAndShowsNativeAdUntilSkip() throws Exception
    {
        // The fetch source is a local properties file, reached through a file URL in the system
        // property.
        File config = folder.newFile("remote-config.properties");
        Files.writeString(config.toPath(), "fullscreen_splash_fan=splash-fan\nnative_share_admob=share-admob\n"
                + "check_ads=true\n");
        System.setProperty("remote.config.url", config.toURI().toString());
        SplashActivity splash = launch(true);
        // After launch's idle the fetched pairs are in the preferences, with check_ads stored as a
        // boolean.
        assertEquals("share-admob", settings().getString("native_share_admob", null));
        assertTrue(settings().getBoolean("check_ads", false));
        // The flag is read before the fetch completes, so this launch still takes the native ad.
        assertFalse(splash.checkAds);

        // Past the usual delay the native ad is on screen and main has not been started: with a
        // loaded native ad the splash waits for the skip tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        View container = splash.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = container.findViewById(R.id.native_ad_title);
        assertEquals(splash.nativeAd.getAdvertiserName(), title.getText().toString());
        assertFalse(title.getText().toString().isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The skip tap starts main and finishes the splash.
        splash.findViewById(R.id.skip_ad).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
