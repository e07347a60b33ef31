package com.app.pahaa.amskmoshkla;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.pahaa.amskmoshkla.mFragments.AddFragment;
import com.app.pahaa.amskmoshkla.mFragments.HomeFragment;
import com.app.pahaa.amskmoshkla.mFragments.UserFragment;
import com.facebook.FacebookSdk;

/**
 * The start: opens on HomeFragment in content_id, and the bottom bar switches content_id between
 * the home feed, adding a photo and the user's own uploads.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share dialogs need the Facebook SDK set up before any card is shown.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        findViewById(R.id.homeTab).setOnClickListener(tabListener);
        findViewById(R.id.addTab).setOnClickListener(tabListener);
        findViewById(R.id.userTab).setOnClickListener(tabListener);
        // On recreation the fragment manager restores content_id itself; replacing it here would
        // drop a restored screen such as UploadFragment.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous tab. The commit runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();
    }

    private final View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap builds a fresh fragment, so tapping the current tab reloads it.
            switch (v.getId()) {
                case R.id.homeTab:
                    show(new HomeFragment());
                    break;
                case R.id.addTab:
                    show(new AddFragment());
                    break;
                case R.id.userTab:
                    show(new UserFragment());
                    break;
            }
        }
    };
}
