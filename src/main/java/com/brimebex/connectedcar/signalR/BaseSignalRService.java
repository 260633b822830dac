/*
 * Runs a started Android service that holds one SignalR hub connection and lets subclasses
 * register hub proxies and subscribe to server events. Each start command reads the current user's
 * access token. It then posts the requested vehicle id to a background HandlerThread. There,
 * connectAndSubscribe either resubscribes on a live connection or builds a new one, waits for it
 * to start, attaches error and state listeners, and calls onSubscribe. Subclasses hook in through
 * onConnectionCreated, which runs before the connection starts, and through onSubscribe and
 * onUnsubscribe, which may block on hub calls. A disconnect queues a new start only while
 * shouldReconnect is true.
 */
package com.brimebex.connectedcar.signalR;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.session.UserSession;



import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;

/**
 * class for signalr service
 */
public abstract class BaseSignalRService extends Service {
    /**
     * Read by the state listener: when true, a Disconnected state queues a fresh
     * connect-and-subscribe. Of the services here, only ServiceHouseholderDashboard sets it true,
     * and onDestroy clears it.
     */
    protected boolean shouldReconnect;
    /**
     * Taken from the user session on every start command and passed to each hub Subscribe and
     * UnSubscribe call.
     */
    private String accessToken;
    /**
     * Set on the handler thread from the message's arg1 just before connectAndSubscribe runs, so
     * subclasses read the id of the latest start request.
     */
    private int vehicleId;
    /**
     * Looper of the background thread created in onCreate; all connect and subscribe work runs on
     * it, so the blocking future waits never stall the main thread.
     */
    private Looper looper;
    private MessageHandler messageHandler;
    /**
     * Null until the first connect and again after a successful disconnect; a non-null, Connected
     * value makes connectAndSubscribe resubscribe instead of reconnecting.
     */
    private HubConnection hubConnection;
    /**
     * Connect the Signal client to the server.
     *
     * @return True if interrupted while connecting.
     */
    private boolean connect() {
        // Registers the Android platform component with the client before any connection is
        // created.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        // Builds a new connection to the session's base URL with an empty query string; the logger
        // maps Information to info, Critical to error and every other level to debug.
        hubConnection = new HubConnection(UserSession.getInstance().getBaseUrl(), "", true, new Logger() {
            @Override
            public void log(String message, LogLevel logLevel) {
                if (logLevel == LogLevel.Information) {
                    // Concatenating with an empty string turns a null message into the text "null"
                    // rather than passing null to the log call.
                    android.util.Log.i("BaseSignalRService", "" + message);
                } else {
                    if (logLevel == LogLevel.Critical) {
                        android.util.Log.e("BaseSignalRService", "" + message);
                    } else {
                        android.util.Log.d("BaseSignalRService", "" + message);
                    }
                }
            }
        });
        // Subclasses create their hub proxies here, before start(), because the client needs its
        // hubs registered before the connection starts.
        onConnectionCreated(hubConnection);
        final ServerSentEventsTransport signalRLogger = new ServerSentEventsTransport(hubConnection.getLogger());
        // Uses the server-sent events transport directly rather than letting the client pick one.
        SignalRFuture<Void> awaitConnection = hubConnection.start(signalRLogger);
        try {
            // Blocks the handler thread until the start succeeds or fails.
            awaitConnection.get();
        } catch (InterruptedException e) {
            d.g.a.Logger.log(1, BaseSignalRService.class.getName(), "Interrupted!", e);
            // Restores the interrupt flag and returns true so the caller skips listener setup and
            // subscription.
            Thread.currentThread().interrupt();
            return true;
        } catch (ExecutionException e) {
            // A failed start is only logged and false is returned, so the caller still attaches
            // listeners and calls onSubscribe on this connection.
            d.g.a.Logger.log(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return false;
    }

    private void attachListeners() {
        // Nothing to attach to when connect has not created a connection.
        if (hubConnection == null) {
            return;
        }
        hubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                d.g.a.Logger.log(getClass().getName(), String.valueOf(throwable.getMessage()));
            }
        });
        // Registered after start has completed, so the transitions made while starting happen
        // before this listener sees any state.
        ConnectionStateListener listener = new ConnectionStateListener();
        hubConnection.stateChanged(listener);
    }

    /**
     * Get the auth token for the current user
     *
     * @return String - auth token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Get the vehicle Id that is currently being used.
     *
     * @return int - vehicle id.
     */
    public int getVehicleId() {
        return vehicleId;
    }

    /*Overridden by child classes to create their hub proxies on a new connection.*/
    protected void onConnectionCreated(HubConnection hubConnect) {

    }

    /**
     * Attempt to connect and subscribe to data.
     */
    public void connectAndSubscribe() {
        // Example: a second start command for vehicle 7 while connected runs onUnsubscribe and
        // then onSubscribe on the same connection, with vehicleId already set to 7 by the handler.
        if (hubConnection != null && hubConnection.getState() == ConnectionState.Connected) {
            Log.d("BaseSignalRService", "Connection already connected");
            DatabaseTasks.saveHubEvent("Connection Status", "Connected");
            //Connection already connected, so unsubscribe from the current data and subscribe to the new data.
            try {
                // Each hook has its own try block, so a failing unsubscribe still lets the
                // subscribe run.
                onUnsubscribe();
            } catch (InterruptedException e) {
                d.g.a.Logger.log(1, BaseSignalRService.class.getName(), "Interrupted!", e);
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                d.g.a.Logger.log(getClass().getName(), String.valueOf(e.getMessage()));
            }
            try {
                onSubscribe();
            } catch (InterruptedException e) {
                d.g.a.Logger.log(1, BaseSignalRService.class.getName(), "Interrupted!", e);
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                d.g.a.Logger.log(getClass().getName(), String.valueOf(e.getMessage()));
            }
            return;
        }

        if (connect()) {
            //Interrupted while connecting.
            return;
        }

        // The listeners are attached only on the fresh-connection path; the already-connected
        // branch above reuses the ones added earlier.
        attachListeners();

        try {
            onSubscribe();
        } catch (InterruptedException e) {
            d.g.a.Logger.log(1, BaseSignalRService.class.getName(), "Interrupted!", e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            d.g.a.Logger.log(getClass().getName(), String.valueOf(e.getMessage()));
        }
    }

    public void disconnect() {
        // The field is cleared only after disconnect returns, so if it throws, the old connection
        // stays in place for the next connectAndSubscribe check.
        if (hubConnection == null) return;
        try {
            hubConnection.disconnect();
            hubConnection = null;
        } catch (Exception e) {
            d.g.a.Logger.log(getClass().getName(), String.valueOf(e.getMessage()));
        }

    }

    /**
     * The base hooks only log. Subclasses call super and then invoke their hub methods, and any
     * exception they throw reaches connectAndSubscribe, which logs it.
     */
    protected void onSubscribe() throws InterruptedException, ExecutionException {
        android.util.Log.i("BaseSignalRService", "\n ---------------------- Events Subscribed -------------------- \n");
    }

    protected void onUnsubscribe() throws InterruptedException, ExecutionException {
        android.util.Log.i("BaseSignalRService", "\n ---------------------- Events UnSubscribed -------------------- \n");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        // Start up the thread running the service.
        final HandlerThread thread = new HandlerThread("BaseSignalRService", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        // Handles messages one at a time in arrival order on the background looper, so connect
        // attempts never overlap.
        messageHandler = new MessageHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Cleared first so the Disconnected state raised by disconnect() does not queue another
        // connect.
        shouldReconnect = false;
        // Quitting the looper drops queued start messages, and later sends to the handler are not
        // delivered.
        looper.quit();
        disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to 0 when the intent carries no vehicleId extra.
        final int vehicleId = intent.getIntExtra("vehicleId", 0);
        accessToken = UserSession.getInstance().getUser().getAccessToken();
        // Send a message to start processing the data
        Message msg = messageHandler.obtainMessage();
        // The id travels in arg1 so that the vehicleId field is written on the handler thread, not
        // the main thread.
        msg.arg1 = vehicleId;
        messageHandler.sendMessage(msg);
        // Not restarted by the system if killed
        return START_NOT_STICKY;
    }

    /**
     * Runs each start request on the background thread and logs any exception, so one failed
     * attempt does not end the handler thread.
     */
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                vehicleId = msg.arg1;
                connectAndSubscribe();
            } catch (Exception e) {
                d.g.a.Logger.log(MessageHandler.class.getName(), String.valueOf(e.getMessage()));
            }
        }
    }

    private class ConnectionStateListener implements StateChangedCallback {
        @Override
        public void stateChanged(ConnectionState oldState, ConnectionState newState) {
            Log.i("[event-dump]", "oldState:" + oldState + " newState:" + newState);

            if (newState == ConnectionState.Disconnected) {
                Log.i("BaseSignalRService", "ConnectionState.Disconnected");
                // A start message is queued so the handler thread connects, attaches listeners
                // and subscribes again.
                if (shouldReconnect) {
                    Message msg = messageHandler.obtainMessage();
                    msg.arg1 = vehicleId;
                    messageHandler.sendMessage(msg);
                }
            }

            // Logged only when going straight from Disconnected to Reconnecting; the other states
            // are logged by their new state alone.
            if (oldState == ConnectionState.Disconnected && newState == ConnectionState.Reconnecting) {
                Log.i("BaseSignalRService", "ConnectionState.Reconnecting");
            }
            if (newState == ConnectionState.Connecting) {
                Log.i("BaseSignalRService", "ConnectionState.Connecting");
            }
            if (newState == ConnectionState.Connected) {
                Log.i("BaseSignalRService", "ConnectionState.Connected");
            }
        }
    }
}
