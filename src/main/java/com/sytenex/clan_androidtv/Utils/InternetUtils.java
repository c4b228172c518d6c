/*
 * Reports whether a network connection is up, asking ConnectivityManager through the per-network
 * API on Lollipop and later and through the per-type API before that.
 */
package com.sytenex.clan_androidtv.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class InternetUtils {

    public static boolean checkInternet(Context context, boolean showErrorDialog) {
        boolean connected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From Lollipop on, every network is checked and a single CONNECTED state is enough;
            // older versions look only at wifi, mobile and ethernet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] netArray = cm.getAllNetworks();
                for (Network mNetwork : netArray) {
                    NetworkInfo info = cm.getNetworkInfo(mNetwork);
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        connected = true;
                    }
                }
            } else {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                connected = wifiInfo.isConnected()
                        || mobileInfo.isConnected()
                        || ethernetInfo.isConnected();
            }
        } catch (Exception e) {
            // Any failure, including a null NetworkInfo from a lookup above, is reported as not
            // connected.
            connected = false;
        }
        return connected;
    }

}
