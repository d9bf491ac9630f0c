/*
 * Checks the share screen opened with a fixed file URI as data. Each app button sends that URI
 * through a chooser restricted to one package when that package is installed, or shows a toast and
 * starts nothing when it is not, while the all button leaves the package unset. It also checks
 * that home reopens the main screen on top of the back stack and finishes, and that back only
 * finishes.
 */
package com.garveza.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest
{
    /**
     * The URI is only passed along in intents, so no file needs to exist behind it.
     */
    private final Uri uri = Uri.parse("file:///sdcard/Pictures/mirror.jpg");

    private ShareImageActivity open()
    {
        return Robolectric.buildActivity(ShareImageActivity.class, new Intent().setData(uri)).setup().get();
    }

    /**
     * Every share goes through a chooser whose wrapped intent is ACTION_SEND with the screen's URI
     * as its stream; the wrapped intent is returned for further checks.
     */
    private Intent shareTarget(ShareImageActivity share)
    {
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(uri, target.getParcelableExtra(Intent.EXTRA_STREAM));
        return target;
    }

    @Test
    public void sharesToInstalledAppsOrAllAndTellsOfMissingOnes()
    {
        // Only this package is registered with the shadow package manager, so facebookButton finds
        // its app and twitterButton finds none.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        ShareImageActivity share = open();

        share.facebookButton.performClick();
        Intent target = shareTarget(share);
        assertEquals("com.facebook.katana", target.getPackage());
        // A share aimed at a named app also carries a text extra.
        assertNotNull(target.getStringExtra(Intent.EXTRA_TEXT));

        share.twitterButton.performClick();
        assertEquals("Twitter App is not installed", ShadowToast.getTextOfLatestToast());
        // A missing app gives a toast and no started intent.
        assertNull(shadowOf(share).getNextStartedActivity());

        share.allButton.performClick();
        assertNull(shareTarget(share).getPackage());
    }

    @Test
    public void homeOpensMainOnTopAndBackFinishes()
    {
        ShareImageActivity share = open();
        share.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // SINGLE_TOP with CLEAR_TOP reuses a main screen already in the stack and drops the
        // screens above it; masking lets other flags be set as well.
        int onTop = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(onTop, home.getFlags() & onTop);
        assertTrue(share.isFinishing());

        share = open();
        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
        // Back starts nothing.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
