/*
 * Wraps the system ConnectivityManager, fetched once in the constructor, in two yes-or-no checks:
 * whether the Wi-Fi network is connected, and whether the active network is connected. A missing
 * NetworkInfo, as when no network is active, counts as not connected.
 */
package com.app.pahaa.amskmoshkla;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the phone's ConnectivityManager whether Wi-Fi is connected and whether the active network
 * is connected.
 */
public class InternetConnectivity {
    ConnectivityManager connectivityManager;

    public InternetConnectivity(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean wifiConnected() {
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    public boolean isConnected() {
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
