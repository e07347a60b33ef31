package com.app.pahaa.amskmoshkla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the phone gives the app in runs and tests, set through Robolectric's shadows.
 */
public class Phone {

    public static void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The active network is the same Wi-Fi info, so with connected false isConnected() is
        // false as well as wifiConnected().
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** The user id the app stored for this phone, or null. */
    public static String userId(Context context) {
        return context.getSharedPreferences("com.example.pahaa.amskmoshkla", Context.MODE_PRIVATE).getString("user_id", null);
    }

    /**
     * Installs a Facebook app that answers the SDK's version query and takes its share intents, on
     * an emulator running a debug build, where the SDK checks no app signatures.
     */
    public static void installFacebookApp() {
        Application application = RuntimeEnvironment.getApplication();
        // The "generic" brand and the debuggable flag make the SDK see an emulator running a debug
        // build.
        ShadowBuild.setBrand("generic");
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ComponentName platform = new ComponentName("com.facebook.katana", "com.facebook.katana.PlatformActivity");
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        // The SDK finds the app through this activity, which answers PLATFORM_ACTIVITY in the
        // default category.
        packageManager.addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(platform, filter);
        ProviderInfo provider = new ProviderInfo();
        // The SDK queries this authority and gets the versions that the provider below returns.
        provider.authority = "com.facebook.katana.provider.PlatformProvider";
        provider.packageName = platform.getPackageName();
        provider.name = FacebookPlatformProvider.class.getName();
        packageManager.addOrUpdateProvider(provider);
    }

    /** The Facebook app's provider, telling the SDK which protocol versions the app speaks. */
    public static class FacebookPlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the same two versions, whatever its arguments.
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            versions.addRow(new Object[]{20140204});
            versions.addRow(new Object[]{20170417});
            return versions;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The row at a position of a list, once the list shows it with its image loaded. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        // The row's img_spinner turning GONE marks its image as loaded.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_spinner).getVisibility() == View.GONE);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        // Idling first puts a snackbar that was only queued on screen.
        idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the clock run until the condition holds, while Picasso decodes in the background and
     * hands its results over after a delay.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds, about 25 s of looper time. If the condition never holds,
        // it returns anyway and the caller's next step fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The real sleep gives background threads time, since idling the looper only advances
            // the fake clock.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
