/*
 * Drives the app screen by screen under Robolectric with native graphics and writes a PNG of each
 * screen it reaches into target. It starts at the launcher splash, or, when the image system
 * property is set, at the screen named by the screen property (PreviewActivity by default) with
 * that file as data and its file name as the name extra. After each screen has run for a while,
 * the next started activity inside the app's own package is opened, so the chain ends once a
 * screen starts nothing further inside the app.
 */
package com.garveza.mirrorphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app as a phone would and saves each of its screens that it reaches as
 * target/SCREEN.png. Not a test: `mvn test` leaves it out; the README gives its commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    /** A phone would be online; Robolectric's default answers not connected. */
    static void connectNetwork(boolean connected)
    {
        Context app = RuntimeEnvironment.getApplication();
        // A null network info makes the connectivity manager report no active network, which is
        // how callers get the offline case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void launch() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // Online, so screens that check connectivity take the same ad-loading path they would on a
        // phone.
        connectNetwork(true);
        Intent intent;
        String image = System.getProperty("image");
        if (image == null)
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashActivity.class);
        else
            intent = new Intent().setClassName(app, "com.garveza.mirrorphoto."
                    + System.getProperty("screen", "PreviewActivity"))
                    .setData(Uri.fromFile(new File(image))).putExtra("name", new File(image).getName());
        while (intent != null)
        {
            // The class comes from the intent's component, so each intent reaching here must name
            // one; the inner loop below ensures that for every intent after the first.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Steps of 100 ms, with real time between them for work on other threads.
            for (int i = 0; i < 60; i++)
            {
                // 60 steps of 100 ms advance the main looper by 6 s of simulated time, while the
                // 20 ms sleeps add about 1.2 s of real time in total.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, so target must already exist; a
            // screen reached twice overwrites its earlier PNG.
            File png = new File("target", screen.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png))
            {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen.getSimpleName() + " saved as " + png);
            // Intents with no component or for another package, such as a chooser, are printed and
            // skipped until one inside the app turns up or none is left, which ends the outer
            // loop.
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName())))
            {
                System.out.println("Started " + intent);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
