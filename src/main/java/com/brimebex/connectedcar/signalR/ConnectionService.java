package com.brimebex.connectedcar.signalR;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service for checking network connection status
 */
public class ConnectionService extends IntentService {
    /**
     * A new Timer is made on every start command after the previous one is cancelled.
     */
    private Timer pingTimer = null;

    public ConnectionService() {
        super("ConnectionService");
    }

    /**
     * Ping Google
     *
     * @return True if Google is reachable
     */
    private boolean pingServer() {

        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends one echo request. Exit code 0 means a reply came back. The timer thread waits
            // until ping exits.
            Process ping_process = runtime.exec("ping -c 1 google.com");
            int return_value = ping_process.waitFor();
            if (return_value == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // If ping cannot be run at all, the result counts as unreachable.
            return false;
        }
    }

    /**
     * Broadcast the current connection status
     *
     * @param reachable True if connection is reachable
     */
    private void broadcastConnectionStatus(boolean reachable) {
        // The action and the extra key use the same string.
        Intent intent = new Intent("connection_status");
        intent.putExtra("connection_status", reachable);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        pingTimer = new Timer();
        // The first ping runs at once, then every 9000 ms (9 s). Because the rate is fixed, a ping
        // that runs long makes the following runs start late and then catch up.
        pingTimer.scheduleAtFixedRate(new PingTask(), 0, 9000L);

        return START_NOT_STICKY;
    }

    /**
     * Ping task to determine if the network is available
     */
    class PingTask extends TimerTask {
        public void run() {
            boolean reachable = pingServer();
            broadcastConnectionStatus(reachable);
        }
    }
}
