/*
 * Robolectric tests for the tab that lists this phone's own uploads and deletes them. Each test
 * puts uploads into the Cloud helper under keys of the form "<digits>_<owner>". It then clicks the
 * tab, lets queued work run with Phone.idle, and checks the RecyclerView, the state text or the
 * delete dialog. setUp clears the cloud, turns Wi-Fi on, starts MainActivity and reads the phone's
 * user id. It also adds one upload owned by "other", which the list must leave out.
 */
package com.app.pahaa.amskmoshkla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeSet;

/**
 * The list of this phone's own uploads, and deleting one of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1500dp")
public class UserUploadsTest {
    /**
     * Governorate keys, each the first segment of a Cloud path such as CAIRO + "/imgURL/" + key.
     */
    static final String CAIRO = "القاهرة", GIZA = "الجيزة";
    MainActivity activity;
    String userId;

    @Before
    public void setUp() {
        // Runs before the activity starts, so uploads left by an earlier test cannot appear in
        // this one.
        Cloud.clear();
        Phone.setWifi(true);
        activity = Robolectric.setupActivity(MainActivity.class);
        // An upload counts as this phone's when its key ends in "_" + userId.
        userId = Phone.userId(activity);
        Cloud.upload(CAIRO, "20240101000000_other", "theirs");
    }

    /**
     * Clicks the tab, then idles so the posted data callbacks and layout run before the list is
     * read.
     */
    RecyclerView openOwnUploads() {
        activity.findViewById(R.id.userTab).performClick();
        Phone.idle();
        return (RecyclerView) activity.findViewById(R.id.userRV);
    }

    String description(RecyclerView list, int position) throws InterruptedException {
        return ((TextView) Phone.row(list, position).findViewById(R.id.descriptionTextView)).getText().toString();
    }

    @Test
    public void listsOnlyThisPhonesUploadsFromEveryGovernorateWithAnAdRow() throws InterruptedException {
        // Odd i goes to GIZA (keys ending 1 and 3) and even i to CAIRO (2 and 4), so own uploads
        // come from both governorates.
        for (int i = 1; i <= 4; i++) {
            Cloud.upload(i % 2 == 0 ? CAIRO : GIZA, "2024010100000" + i + "_" + userId, "mine " + i);
        }
        RecyclerView list = openOwnUploads();
        // Four own uploads plus one ad row make 5; the upload owned by "other" is not counted.
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 3 is the ad row, which has no cardView.
        assertNull(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cardView));
        // A sorted set makes the check independent of the order in which governorates are listed.
        TreeSet<String> shown = new TreeSet<>();
        for (int position : new int[]{0, 1, 2, 4}) {
            shown.add(description(list, position));
        }
        assertEquals("[mine 1, mine 2, mine 3, mine 4]", shown.toString());
    }

    @Test
    public void anotherUploadWhileTheListIsOpenListsNothingTwice() throws InterruptedException {
        Cloud.upload(CAIRO, "20240101000001_" + userId, "mine 1");
        RecyclerView list = openOwnUploads();
        // Another owner's upload while the list is open; the list must still hold exactly the one
        // own upload, not a repeated copy.
        Cloud.upload(CAIRO, "20240101000002_other", "theirs 2");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("mine 1", description(list, 0));
    }

    @Test
    public void withNoOwnUploadsShowsNoData() {
        openOwnUploads();
        TextView state = (TextView) activity.findViewById(R.id.StateTextView);
        assertEquals(activity.getString(R.string.no_data), state.getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    @Test
    public void withoutWifiShowsTheStatusAndReload() {
        // Wi-Fi is turned off before the tab is opened, so the list never loads.
        Phone.setWifi(false);
        openOwnUploads();
        TextView state = (TextView) activity.findViewById(R.id.StateTextView);
        assertEquals(activity.getString(R.string.wifi_not_connected), state.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reloadBtn).getVisibility());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheUploadAndReloadsTheList() throws InterruptedException {
        Cloud.upload(CAIRO, "20240101000001_" + userId, "mine 1");
        Cloud.upload(GIZA, "20240101000002_" + userId, "mine 2");
        RecyclerView list = openOwnUploads();
        // Which own upload comes first is not fixed, so the key and governorate are taken from the
        // description shown in row 0.
        String deleted = description(list, 0);
        String key = deleted.equals("mine 1") ? "20240101000001_" + userId : "20240101000002_" + userId;
        String governorate = deleted.equals("mine 1") ? CAIRO : GIZA;
        // The imgURL value is a Uri string whose path names the stored image file, kept to check
        // that it is deleted later.
        File stored = new File(Uri.parse((String) Cloud.read(governorate + "/imgURL/" + key)).getPath());

        Phone.row(list, 0).findViewById(R.id.ReportBtn).performClick();
        Phone.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        // CAIRO holds the "other" upload and "mine 1", so 2 entries means the negative button
        // removed nothing.
        assertEquals(2, ((Map<?, ?>) Cloud.read(CAIRO + "/imgURL")).size());
        assertTrue(stored.exists());

        Phone.row(list, 0).findViewById(R.id.ReportBtn).performClick();
        Phone.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // After confirming, both the imgURL and imgDesc entries are gone, along with the file.
        assertNull(Cloud.read(governorate + "/imgURL/" + key));
        assertNull(Cloud.read(governorate + "/imgDesc/" + key));
        assertFalse(stored.exists());
        assertEquals(activity.getString(R.string.delete_msg), Phone.snackbar(activity));
        // Looked up again after the delete, since the list is reloaded.
        RecyclerView reloaded = (RecyclerView) activity.findViewById(R.id.userRV);
        // Only the other own upload remains.
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertFalse(description(reloaded, 0).equals(deleted));
    }
}
