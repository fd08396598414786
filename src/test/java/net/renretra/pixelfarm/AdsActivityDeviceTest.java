/*
 * Runs AdsActivity under Robolectric and checks its device-facing parts rather than its ads: the
 * version name, finishing, sharing by ACTION_SEND, saving a shot to the gallery, and releasing
 * drawables on destroy. launch gives each test a fresh activity that has already been created,
 * started and resumed. The media scanner is swapped for the MediaScanner shadow. That shadow keeps
 * the last scan request in static fields, so a test can fire the completion callback itself.
 */
package net.renretra.pixelfarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow is installed for this class only, so AdsActivityTest keeps Robolectric's own
 * MediaScannerConnection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsActivityDeviceTest.MediaScanner.class)
public class AdsActivityDeviceTest {
    private static final String SHOT = "/sdcard/Pictures/farm.png";

    private ActivityController<AdsActivity> controller;
    private AdsActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept so destroyDropsTheAdLayoutsDrawables can drive the later stages itself.
        controller = Robolectric.buildActivity(AdsActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void versionIsTheManifestsVersionName() {
        assertEquals("1.0", activity.getVersion());
    }

    @Test
    public void quitAndTheBackKeyFinishTheActivity() {
        activity.quit();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first one is already finishing after quit.
        AdsActivity other = Robolectric.buildActivity(AdsActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void tweetSharesTheTextAndTheFileWhenThereIsOne() {
        activity.doTweet("My farm", SHOT);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("My farm", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file://" + SHOT), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // getNextStartedActivity removes each intent as it returns it, so the next read gets this
        // second share. With a null path, that share must carry no stream extra.
        activity.doTweet("My farm", null);
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tweetWithNoAppToTakeItShowsAToast() {
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. Nothing resolves ACTION_SEND here, so the activity is expected to
        // catch that and show the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.doTweet("My farm", null);
        assertEquals("Client not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedShotIsScannedAndOpenedFromTheGallery() {
        // The row that Android's media scanner makes for the shot.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "farm.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor rows = activity.getContentResolver().query(image, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        rows.moveToFirst();
        // The DATA column read back is the path handed to doSaveGallery, so the scanned path and
        // the inserted row agree.
        String shot = rows.getString(0);

        activity.doSaveGallery(shot);
        // scanFile is expected to get exactly one path with its one MIME type.
        assertArrayEquals(new String[] {shot}, MediaScanner.paths);
        assertArrayEquals(new String[] {"image/png"}, MediaScanner.mimeTypes);

        // The test plays the scanner by calling the listener that doSaveGallery passed, with the
        // row's URI.
        MediaScanner.listener.onScanCompleted(shot, image);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/" + ContentUris.parseId(image)), view.getData());

        // A shot that the scanner could not index has no row: nothing is opened, and nothing throws.
        activity.doSaveGallery(SHOT);
        // A null URI is what the callback gets for a path the scanner could not index.
        MediaScanner.listener.onScanCompleted(SHOT, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void destroyDropsTheAdLayoutsDrawables() {
        // The drawables are set on a child as well as on the layout, so destroy is expected to
        // clear the children too.
        ImageView image = new ImageView(activity);
        image.setImageDrawable(new ColorDrawable(0xff00ff00));
        image.setBackground(new ColorDrawable(0xffff0000));
        // adsLayout is a static field, so the test reaches it directly, and it outlives the
        // activity that filled it.
        AdsActivity.adsLayout.addView(image);
        AdsActivity.adsLayout.setBackground(new ColorDrawable(0xff0000ff));

        // Drives the rest of the lifecycle. After destroy, every drawable checked below is
        // expected to be null.
        controller.pause().stop().destroy();
        assertNull(image.getDrawable());
        assertNull(image.getBackground());
        assertNull(AdsActivity.adsLayout.getBackground());
    }

    /** Android's media scanner, which Robolectric leaves without a callback: the test calls it back. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        /**
         * These fields are static and overwritten on each scanFile call, so only the latest scan
         * can be checked or called back.
         */
        static String[] paths;
        static String[] mimeTypes;
        static MediaScannerConnection.OnScanCompletedListener listener;

        /**
         * Replaces MediaScannerConnection.scanFile: it only records its arguments and never calls
         * the listener by itself.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener listener) {
            MediaScanner.paths = paths;
            MediaScanner.mimeTypes = mimeTypes;
            MediaScanner.listener = listener;
        }
    }
}
