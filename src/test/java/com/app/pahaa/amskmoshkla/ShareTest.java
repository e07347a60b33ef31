/*
 * Shares the first card of a list and checks the intent the app starts. It must go to the Facebook
 * app that Phone installs, carrying the hashtag and a single photo that decodes to the uploaded
 * 40-pixel-wide image. setUp installs that app and uploads one image from another user before the
 * activity starts.
 */
package com.app.pahaa.amskmoshkla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A card's Facebook icon hands its image and the hashtag to the phone's Facebook app, from
 * the home feed and from the own-uploads list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    MainActivity activity;

    @Before
    public void setUp() {
        Cloud.clear();
        Phone.setWifi(true);
        Phone.installFacebookApp();
        Cloud.upload("القاهرة", "20240305090701_other", "cairo");
        activity = Robolectric.setupActivity(MainActivity.class);
        Phone.idle();
    }

    @Test
    public void homeCardSharesToFacebook() throws Exception {
        assertSharesToFacebook((RecyclerView) activity.findViewById(R.id.homeRV), "القاهرة/imgURL/20240305090701_other");
    }

    @Test
    public void ownUploadCardSharesToFacebook() throws Exception {
        String userId = Phone.userId(activity);
        // A key ending in this phone's own user id is what puts the upload in the own-uploads
        // list.
        Cloud.upload("الجيزة", "20240305090702_" + userId, "mine");
        activity.findViewById(R.id.userTab).performClick();
        Phone.idle();
        assertSharesToFacebook((RecyclerView) activity.findViewById(R.id.userRV), "الجيزة/imgURL/20240305090702_" + userId);
    }

    /**
     * The image is fetched anew, as once the memory cache has let it go, and the garbage collector
     * runs while it loads.
     */
    void assertSharesToFacebook(RecyclerView list, String urlPath) throws Exception {
        View row = Phone.row(list, 0);
        // Dropping the URL from Picasso's cache makes the share load the image again.
        Picasso.with(activity).invalidate((String) Cloud.read(urlPath));
        row.findViewById(R.id.fbShare).performClick();
        // A weak reference to an object nothing else holds is cleared only after a collection has
        // run. This loop therefore keeps calling the garbage collector until one has run, while
        // the share's image load is pending.
        for (WeakReference<Object> probe = new WeakReference<>(new Object()); probe.get() != null; ) {
            System.gc();
        }
        // The share starts its activity only once the image has loaded, so the clock runs until
        // that happens.
        Phone.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", intent.getPackage());
        Bundle arguments = intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("#أمسك_مشكلة", arguments.getString("HASHTAG"));
        ArrayList<String> photos = arguments.getStringArrayList("PHOTOS");
        assertEquals(1, photos.size());
        assertEquals(40, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(Uri.parse(photos.get(0)))).getWidth());
    }
}
