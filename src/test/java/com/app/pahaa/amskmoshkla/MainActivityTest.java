/*
 * Starts MainActivity and walks its bottom bar. The activity opens on HomeFragment, whose
 * governorate spinner holds 27 entries, and each tab puts its own fragment into content_id.
 */
package com.app.pahaa.amskmoshkla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.app.pahaa.amskmoshkla.mFragments.AddFragment;
import com.app.pahaa.amskmoshkla.mFragments.HomeFragment;
import com.app.pahaa.amskmoshkla.mFragments.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeAndTheBarSwitchesScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Replacing the fragment commits on the main looper, so each check follows an idle of that
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof HomeFragment);
        Spinner spinner = (Spinner) activity.findViewById(R.id.Gove_Spinner);
        assertEquals(27, spinner.getCount());

        // Every tab press makes a new fragment, so pressing home again gives a fresh HomeFragment.
        activity.findViewById(R.id.addTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AddFragment);

        activity.findViewById(R.id.userTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof UserFragment);

        activity.findViewById(R.id.homeTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof HomeFragment);
    }

    /**
     * Returns the fragment now in content_id, the container every tab replaces.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_id);
    }
}
