package xyz.zenrino.xiaole.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity changes between startWatch and stopWatch and tells the listener when the
 * network is lost or comes back.
 */
public class NetWatchdog {

    private final Context context;

    private NetConnectedListener listener;

    /**
     * Type of the active network, or -1 while unconnected.
     */
    private int lastType;

    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = activeType();
            // The sticky broadcast delivered on registering repeats the current state, so only
            // changes are reported.
            if (type == lastType || listener == null) {
                lastType = type;
                return;
            }
            if (type < 0) {
                listener.onNetUnConnected();
            } else {
                // A change of network type while connected is not a reconnection.
                listener.onReNetConnected(lastType < 0);
            }
            lastType = type;
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (watching) return;
        watching = true;
        lastType = activeType();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        if (!watching) return;
        watching = false;
        context.unregisterReceiver(receiver);
    }

    private int activeType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public interface NetConnectedListener {

        /**
         * isReconnect is true when the network comes back after being lost, false when it only
         * switched to another type.
         */
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }
}
