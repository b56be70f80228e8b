/*
 * Tells whether the device has an active mobile or Wi-Fi connection; in mode 2 that connection
 * must also answer a ping. checkConnection stores the mode in a field that isReachable then reads,
 * so the two must run in that order on one instance. On success the checker records the network
 * type and a connected flag, and a failure leaves both untouched.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public final class NetworkConnectivityChecker {
    private Context context;
    private String checkMode;
    private String networkType;
    private boolean connected;

    public NetworkConnectivityChecker(Context context) {
        this.context = context;
    }

    public final boolean checkConnection(String mode) {
        checkMode = mode;

        try {
            ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = null;
            if (connManager != null) {
                networkInfo = connManager.getActiveNetworkInfo();
            }

            // No active network, or no connectivity service, means not connected.
            if (networkInfo == null) {
                return false;
            }

            int networkType = networkInfo.getType();
            // Only mobile and Wi-Fi are checked; any other network type falls through to false.
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    // CONNECTING counts as up, so a link still being set up can pass when the mode
                    // is not 2.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                        if (isReachable()) {
                            this.networkType = "mobile";
                            connected = true;
                            return true;
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                        if (isReachable()) {
                            this.networkType = "wifi";
                            connected = true;
                            return true;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a null mode reaching isReachable, is logged and gives
            // false.
            e.printStackTrace();
        }
        return false;
    }

    // In mode "2" reachability is confirmed with a single ping; if the ping can't run, the network counts as reachable.
    private boolean isReachable() {
        // Any mode other than 2 skips the ping and reports the network as reachable.
        if (checkMode.equals("2")) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Blocks the calling thread until ping exits.
                // The host is a setting (system property) so that runs off a device ping this machine.
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("connectivity.ping.host", "4.2.2.4"));
                int exitValue = ipProcess.waitFor();
                // Exit code 0 means the ping got a reply; any other code makes the check fail.
                return (exitValue == 0);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return true;
        }

    }
}
