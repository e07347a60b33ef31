/*
 * Drives the add screen of MainActivity from start to finish. A gallery pick is answered with an
 * image of a chosen size and the crop is read back. Forward then moves to UploadFragment, where
 * the governorate and description are set, and upload writes to the database, which Cloud.read
 * checks. Each test starts with an emptied database, Wi-Fi on and the add tab open. The controller
 * is kept so a test can recreate the activity or save its state.
 */
package com.app.pahaa.amskmoshkla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.mFragments.AddFragment;
import com.app.pahaa.amskmoshkla.mFragments.UploadFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Picking and cropping a photo, then uploading it.
 */
@RunWith(RobolectricTestRunner.class)
// Robolectric's gallery gives a picked image its size only with its legacy graphics.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddUploadTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        Cloud.clear();
        Phone.setWifi(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.addTab).performClick();
        // Fragment transactions commit on the main looper, so the add screen exists only after
        // this idle.
        Phone.idle();
    }

    /** Picks a gallery image of the given size, answering ACTION_PICK as the gallery would. */
    void pick(int width, int height) {
        activity.findViewById(R.id.buttonPickImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The size goes into the Uri so each pick is a distinct image, and the hints give that Uri
        // its width and height when it is decoded.
        Uri picked = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, width, height);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Phone.idle();
    }

    Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_id);
    }

    Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    Bitmap cropped() {
        return ((CropImageView) activity.findViewById(R.id.addedImage)).getCroppedImage();
    }

    /**
     * Moves to the upload screen, picks the spinner's second governorate, whose uploads end up
     * under the Giza path, and types the description. The idles let the fragment switch and the
     * form settle.
     */
    void forward(String description) {
        activity.findViewById(R.id.forwardBtn).performClick();
        Phone.idle();
        ((Spinner) activity.findViewById(R.id.Gove_Spinner_Upload)).setSelection(1);
        ((EditText) activity.findViewById(R.id.description)).setText(description);
        Phone.idle();
    }

    @Test
    public void uploadStoresTheCropAndTheNewHomeFeedShowsIt() throws InterruptedException {
        pick(2000, 1000);
        forward("حفرة في الطريق");
        assertTrue(content() instanceof UploadFragment);
        assertEquals(1500, shown(R.id.cropedImage).getWidth());
        activity.findViewById(R.id.uploadBtn).performClick();
        Phone.idle();

        // The upload lands under the second governorate with one key: fourteen digits, an
        // underscore and this phone's user id. Its URL points at a non-empty stored file, and the
        // description sits under imgDesc with the same key.
        Map<?, ?> urls = (Map<?, ?>) Cloud.read("الجيزة/imgURL");
        String key = (String) urls.keySet().iterator().next();
        String userId = Phone.userId(activity);
        assertTrue(key.matches("\\d{14}_" + userId));
        assertTrue(new File(Uri.parse((String) urls.get(key)).getPath()).length() > 0);
        assertEquals("حفرة في الطريق", Cloud.read("الجيزة/imgDesc/" + key));

        // After uploading, the app starts another activity. A fresh MainActivity built from that
        // intent and showing the same governorate must list the new description first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((Spinner) home.findViewById(R.id.Gove_Spinner)).setSelection(1);
        Phone.idle();
        View card = Phone.row((RecyclerView) home.findViewById(R.id.homeRV), 0);
        assertEquals("حفرة في الطريق", ((TextView) card.findViewById(R.id.descriptionTextView)).getText().toString());
    }

    @Test
    public void forwardNeedsAnImageAndTheCropKeepsWithinItsBounds() {
        // Forward with nothing picked only shows a snackbar and stays on the add screen.
        activity.findViewById(R.id.forwardBtn).performClick();
        assertEquals(activity.getString(R.string.addPhotoFirst), Phone.snackbar(activity));
        assertTrue(content() instanceof AddFragment);
        // Each pick replaces the last crop. A small image still yields a square crop, a tall one a
        // square as wide as the image, and a wide one a crop as tall as the image.
        pick(300, 200);
        assertEquals(612, cropped().getWidth());
        assertEquals(612, cropped().getHeight());
        pick(800, 1000);
        assertEquals(800, cropped().getWidth());
        assertEquals(800, cropped().getHeight());
        pick(2000, 1000);
        assertEquals(1500, cropped().getWidth());
        assertEquals(1000, cropped().getHeight());
    }

    @Test
    public void uploadScreenRotatesAsksForADescriptionAndGoesBack() {
        pick(2000, 1000);
        forward("");
        // The 1500x1000 crop turns a quarter to 1000x1500 and then back, so its height reads 1500
        // and then 1000.
        activity.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals(1500, shown(R.id.cropedImage).getHeight());
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(1000, shown(R.id.cropedImage).getHeight());

        // An empty description stops the upload with a snackbar, and reading the root path shows
        // the database is still empty.
        activity.findViewById(R.id.uploadBtn).performClick();
        assertEquals(activity.getString(R.string.shouldEnterDesc), Phone.snackbar(activity));
        assertNull(Cloud.read(""));

        // Back returns to the add screen with the full 2000-wide pick and the same 1500-wide crop.
        activity.findViewById(R.id.backBtn).performClick();
        Phone.idle();
        assertTrue(content() instanceof AddFragment);
        assertEquals(2000, shown(R.id.addedImage).getWidth());
        assertEquals(1500, cropped().getWidth());
    }

    @Test
    public void uploadScreenKeepsItsCropWhenThePhoneTurnsAndStartsOverAfterARestart() {
        pick(2000, 1000);
        forward("حفرة");
        activity.findViewById(R.id.buttonRotateRight).performClick();
        // Recreating the activity, as when the phone turns, keeps the upload screen and its
        // rotated crop, and uploading then writes exactly one URL.
        activity = controller.recreate().get();
        Phone.idle();
        assertTrue(content() instanceof UploadFragment);
        assertEquals(1500, shown(R.id.cropedImage).getHeight());
        activity.findViewById(R.id.uploadBtn).performClick();
        Phone.idle();
        assertEquals(1, ((Map<?, ?>) Cloud.read("الجيزة/imgURL")).size());

        Cloud.clear();
        activity.findViewById(R.id.addTab).performClick();
        Phone.idle();
        pick(2000, 1000);
        forward("حفرة");
        // A new activity restored from saved state, as after a restart, lands on the add screen
        // rather than the upload screen.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Phone.idle();
        assertTrue(content() instanceof AddFragment);
    }

    @Test
    public void aFailedUploadShowsTheErrorAndWritesNothing() throws IOException {
        pick(2000, 1000);
        forward("حفرة");
        // The upload's storage keeps its files in this folder under the temp dir. Moving the
        // folder aside and putting a plain file in its place makes the upload fail, and the
        // finally block puts the folder back.
        File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/YOUR_PROJECT_ID.appspot.com");
        File aside = new File(bucket.getPath() + ".aside");
        bucket.renameTo(aside);
        try {
            bucket.createNewFile();
            activity.findViewById(R.id.uploadBtn).performClick();
            // The failure shows the error snackbar and leaves the database empty.
            assertEquals(activity.getString(R.string.error), Phone.snackbar(activity));
            assertNull(Cloud.read(""));
        } finally {
            bucket.delete();
            aside.renameTo(bucket);
        }
    }

    @Test
    public void withoutWifiTheAddScreenShowsTheStatusAndReload() {
        Phone.setWifi(false);
        // Switching away and back makes a new AddFragment, which checks Wi-Fi while it is off; the
        // one made in setUp saw Wi-Fi on.
        activity.findViewById(R.id.homeTab).performClick();
        activity.findViewById(R.id.addTab).performClick();
        Phone.idle();
        assertEquals(activity.getString(R.string.wifi_not_connected),
                ((TextView) activity.findViewById(R.id.StateTextViewuser)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.addedImage).getVisibility());
        Phone.setWifi(true);
        // Reload checks Wi-Fi again and swaps the status for the image area, with no idle needed.
        activity.findViewById(R.id.reloadBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addedImage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reloadBtn).getVisibility());
    }
}
