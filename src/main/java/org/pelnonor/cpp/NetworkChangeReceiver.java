/*
 * Handles each connectivity broadcast: it reads the current active network from
 * ConnectivityManager and passes one connected flag to the native game through PlatformHelper.
 */
package org.pelnonor.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the game on each connectivity broadcast whether a network is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected, and the null check comes first so isConnected
        // is never called on null.
        PlatformHelper.nativeHasInternetConnection(networkInfo != null && networkInfo.isConnected());
    }
}
