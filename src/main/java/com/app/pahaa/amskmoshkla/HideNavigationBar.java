package com.app.pahaa.amskmoshkla;

import android.app.Activity;
import android.view.View;

/**
 * Hides the phone's navigation and status bars so the screens run full screen; a swipe from the
 * edge shows them for a moment.
 */
public class HideNavigationBar {
    Activity activity;

    public HideNavigationBar(Activity activity) {
        this.activity = activity;
    }

    public void hidePhoneNavBar() {
        // setSystemUiVisibility replaces the whole flag set, so any system UI flags set earlier on
        // the decor view are dropped.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
