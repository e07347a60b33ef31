/*
 * Checks the home feed against uploads made through Cloud: four in the first governorate and one
 * in the second, all from another user. Choosing a governorate in the spinner reloads the list. A
 * card's report button opens a dialog, and its reason is stored under report_img. Each test
 * empties the database and turns Wi-Fi on before uploading.
 */
package com.app.pahaa.amskmoshkla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The home feed and reporting an upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1500dp")
public class HomeFeedTest {
    static final String CAIRO = "القاهرة", GIZA = "الجيزة";
    MainActivity activity;
    RecyclerView list;

    @Before
    public void setUp() {
        Cloud.clear();
        Phone.setWifi(true);
        for (int i = 1; i <= 4; i++) {
            // Keys are fourteen digits, then an underscore and the uploader's id. The first eight
            // digits, read as year, month and day, appear on the card in day/month/year order.
            Cloud.upload(CAIRO, "2024030509070" + i + "_other", "cairo " + i);
        }
        Cloud.upload(GIZA, "20231231235959_other", "giza");
    }

    void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        Phone.idle();
        list = (RecyclerView) activity.findViewById(R.id.homeRV);
    }

    String text(int position, int id) throws InterruptedException {
        return ((TextView) Phone.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsEachGovernoratesUploadsWithAnAdRowAfterEveryThird() throws InterruptedException {
        start();
        assertEquals(5, list.getAdapter().getItemCount());
        // Four uploads come out as five rows, and position 3 is an ad row with no card. The tall
        // screen set on the class lets all five rows be laid out, so each position has a view
        // holder.
        assertNull(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cardView));
        for (int position : new int[]{0, 1, 2, 4}) {
            assertTrue(text(position, R.id.descriptionTextView).startsWith("cairo "));
            assertEquals("05/03/2024", text(position, R.id.dateTextView));
        }

        ((Spinner) activity.findViewById(R.id.Gove_Spinner)).setSelection(1);
        Phone.idle();
        // Spinner index 1 is the second governorate with its single upload. Index 2 has no
        // uploads, so the list hides and the no_data status shows.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("giza", text(0, R.id.descriptionTextView));
        assertEquals("31/12/2023", text(0, R.id.dateTextView));

        ((Spinner) activity.findViewById(R.id.Gove_Spinner)).setSelection(2);
        Phone.idle();
        TextView state = (TextView) activity.findViewById(R.id.StateTextViewhome);
        assertEquals(activity.getString(R.string.no_data), state.getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aNewUploadElsewhereLeavesTheChosenGovernoratesFeed() throws InterruptedException {
        start();
        ((Spinner) activity.findViewById(R.id.Gove_Spinner)).setSelection(1);
        Phone.idle();
        // An upload in the first governorate while the second is shown must not be added to the
        // list.
        Cloud.upload(CAIRO, "20240305090705_other", "cairo 5");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("giza", text(0, R.id.descriptionTextView));
        assertEquals("31/12/2023", text(0, R.id.dateTextView));
    }

    @Test
    public void withoutWifiShowsTheStatusAndReloadLoadsOnceWifiIsBack() throws InterruptedException {
        // With Wi-Fi off, the home screen shows the status and the reload button in place of the
        // list. Once Wi-Fi returns, reload fetches all five rows and hides the status.
        Phone.setWifi(false);
        activity = Robolectric.setupActivity(MainActivity.class);
        Phone.idle();
        TextView state = (TextView) activity.findViewById(R.id.StateTextViewhome);
        assertEquals(activity.getString(R.string.wifi_not_connected), state.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reloadBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.homeRV).getVisibility());

        Phone.setWifi(true);
        activity.findViewById(R.id.reloadBtn).performClick();
        Phone.idle();
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.homeRV)).getAdapter().getItemCount());
    }

    @Test
    public void reportPushesTheReasonAndAsksAgainWhenItIsTooShort() throws InterruptedException {
        start();
        Phone.row(list, 0).findViewById(R.id.ReportBtn).performClick();
        // A two-letter reason is refused: the too-short snackbar shows, nothing is written, and a
        // new dialog opens to ask again.
        AlertDialog dialog = answer("ab");
        assertEquals(activity.getString(R.string.report_msg2), Phone.snackbar(activity));
        assertNull(Cloud.read("report_img"));
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        answer("صورة مسيئة");
        assertEquals(activity.getString(R.string.report_msg1), Phone.snackbar(activity));
        // An accepted reason is stored under report_img, then the governorate, then one entry for
        // the reported upload, whose only value is the reason.
        Map<?, ?> reports = (Map<?, ?>) ((Map<?, ?>) Cloud.read("report_img")).get(CAIRO);
        Map<?, ?> reasons = (Map<?, ?>) reports.values().iterator().next();
        assertEquals(1, reports.size());
        assertEquals("[صورة مسيئة]", reasons.values().toString());
    }

    /**
     * Fills the latest dialog's text field and presses its positive button. The first idle lets
     * the dialog appear, and the second lets the answer land.
     */
    AlertDialog answer(String reason) {
        Phone.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.priceEditText)).setText(reason);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        return dialog;
    }
}
