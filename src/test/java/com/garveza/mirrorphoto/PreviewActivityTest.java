/*
 * Exercises the preview screen, opened from an intent whose data is the image URI and whose name
 * extra labels it, always with the network off so no ad is requested. One case writes a real
 * 200×100 PNG, waits for the decode to finish, then checks the fitted size and the intents that
 * share and set-as-wallpaper start. Others check that set-as-wallpaper starts nothing without an
 * image and that showPreview scales a bitmap to fit its view.
 */
package com.garveza.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Offline keeps the ad slot empty, so no ad answer lands while images are checked.
     */
    private static PreviewActivity open(Intent intent)
    {
        Launch.connectNetwork(false);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Both buttons start a chooser; this unwraps the intent the chooser offers and checks its
     * action. Each call consumes one started intent, so calls must follow the clicks in the same
     * order.
     */
    private static Intent chooserTarget(PreviewActivity preview, String action)
    {
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void showsImageFittedAndSharesOrSetsItAsWallpaper() throws Exception
    {
        File file = folder.newFile("photo.png");
        try (OutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // The label shows the name extra as given, not a name taken from the URI.
        PreviewActivity preview = open(new Intent().setData(uri).putExtra("name", "photo.png"));
        assertEquals("photo.png", ((TextView) preview.findViewById(R.id.lbl_path)).getText().toString());

        // The image is decoded on the loader's own threads.
        for (int i = 0; i < 100 && preview.progressDialog.isShowing(); i++)
        {
            // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s of each,
            // until the progress dialog closes; the real sleep gives the loader threads time to
            // finish the decode.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // A dialog still showing here means the decode did not report back within the rounds
        // allowed.
        assertFalse(preview.progressDialog.isShowing());
        View room = (View) preview.previewImage.getParent();
        ViewGroup.LayoutParams size = preview.previewImage.getLayoutParams();
        // The image is twice as wide as high, so in a W by H room the fitted width is min(W, 2H)
        // and the height half of it; a 1080×1500 room gives 1080×540.
        int width = Math.min(room.getWidth(), room.getHeight() * 2);
        assertEquals(width, size.width);
        assertEquals(width / 2, size.height);

        preview.shareButton.performClick();
        Intent share = chooserTarget(preview, Intent.ACTION_SEND);
        // The share intent is typed image/jpeg and carries the screen's own data URI as its
        // stream.
        assertEquals("image/jpeg", share.getType());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.setWallpaperButton.performClick();
        // Set-as-wallpaper offers the same URI as data through ACTION_ATTACH_DATA, also typed
        // image/jpeg.
        Intent attach = chooserTarget(preview, Intent.ACTION_ATTACH_DATA);
        assertEquals(uri, attach.getData());
        assertEquals("image/jpeg", attach.getType());

        preview.backButton.performClick();
        // The back button finishes the screen.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutImageSetAsWallpaperStartsNothing()
    {
        // No data URI means no image, and the wallpaper button then starts no intent at all.
        PreviewActivity preview = open(new Intent());
        preview.setWallpaperButton.performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void showPreviewFitsTheBitmapInsideTheView()
    {
        PreviewActivity preview = open(new Intent());
        // A wide view keeps its height.
        preview.previewImage.layout(0, 0, 1000, 500);
        preview.showPreview(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(250, preview.previewImage.getLayoutParams().width);
        assertEquals(500, preview.previewImage.getLayoutParams().height);
        // A tall view keeps its width.
        preview.previewImage.layout(0, 0, 1080, 1920);
        preview.showPreview(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        assertEquals(1080, preview.previewImage.getLayoutParams().width);
        assertEquals(540, preview.previewImage.getLayoutParams().height);
        // An unmeasured view takes the bitmap's own size.
        preview.previewImage.layout(0, 0, 0, 0);
        preview.showPreview(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(300, preview.previewImage.getLayoutParams().width);
        assertEquals(200, preview.previewImage.getLayoutParams().height);
    }
}
