/*
 * Base for per-server settings and hooks. As an OkHttp interceptor it passes each request through
 * unchanged by default. It also supplies the base URL, timeouts, offline answers and the rules for
 * reading status codes and error messages. Connection and retry failures show an indefinite
 * snackbar on the host's view whose Retry action enqueues a clone of the call with the same
 * request. Unauthorized answers are left unhandled unless an onUnAuthorized override returns true.
 */
package d.f.a.service;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.resources.StringResources;
import d.f.a.contract.BaseView;

import java.io.IOException;

import okhttp3.Interceptor;
import retrofit2.Response;

/**
 * What the framework needs to know about a server: its base URL, the client settings and how its
 * answers read. ServiceManager adds it to the OkHttp client as an interceptor, so it sees every
 * request. The defaults suit a plain server; a server's own protocol overrides what differs.
 */
public abstract class ServiceProtocol implements Interceptor {

    public abstract String getAPIUrl();

    /**
     * True keeps OkHttp's own TLS settings; false makes ServiceManager set up the platform's
     * default trust managers and host name check itself.
     */
    public boolean isSafeClient() {
        return true;
    }

    /**
     * Each timeout is in seconds; 60 applies to connecting, reading and writing alike unless
     * overridden.
     */
    public long getConnectionTimeoutInSeconds() {
        return 60;
    }

    public long getReadTimeoutInSeconds() {
        return 60;
    }

    public long getWriteTimeoutInSeconds() {
        return 60;
    }

    /**
     * Sends every request unchanged.
     */
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        // Returns the network's answer unchanged; no headers are added and nothing is retried
        // here.
        return chain.proceed(chain.request());
    }

    /**
     * While this is false, cacheable calls are answered with getOfflineResponse instead of the
     * network.
     */
    public boolean isOnline() {
        return true;
    }

    /**
     * The answer for a call made while offline; request is the call's HTTP method.
     */
    public String getOfflineResponse(String request) {
        return "";
    }

    public boolean isAuthorized(int statusCode) {
        // Only 401 counts as unauthorized; e.g. isAuthorized(403) and isAuthorized(500) are both
        // true.
        return statusCode != 401;
    }

    public int getStatusCode(Response response) {
        return response.code();
    }

    public boolean isSuccessful(Response response) {
        // Retrofit's rule: true for codes 200 to 299.
        return response.isSuccessful();
    }

    /**
     * The message shown for a failed answer; null or empty falls back to the request's default
     * message.
     */
    public String parseError(Response response, int statusCode) {
        return null;
    }

    /**
     * Offers the call again once there is a connection.
     */
    public void onInternetConnectionError(ServiceCall serviceCall, ServiceRequest serviceRequest, BaseView view) {
        // Same snackbar as onRetry, with the connection-error text instead.
        showRetry(view, StringResources.error_internet_connection, serviceCall, serviceRequest);
    }

    /**
     * Called on the UI thread for each failed attempt of a call that retries on failure.
     */
    public void onRetry(ServiceCall serviceCall, ServiceRequest serviceRequest, BaseView view) {
        showRetry(view, StringResources.error_retry_request, serviceCall, serviceRequest);
    }

    /**
     * Called on the UI thread for an unauthorized answer. True means the protocol took it, and the
     * request drops what else arrives for it.
     */
    public boolean onUnAuthorized(BaseView view) {
        // The default false leaves the unauthorized answer to the request.
        return false;
    }

    /**
     * Like onUnAuthorized(view), with the call and request, so a protocol can send them again.
     */
    public boolean onUnAuthorized(ServiceCall serviceCall, ServiceRequest serviceRequest, BaseView view) {
        return false;
    }

    /**
     * A snackbar on the host's view with a retry action that sends a copy of the call to the same
     * request. The view keeps the snackbar, so it can dismiss it when it pauses.
     */
    private void showRetry(BaseView view, int messageId, final ServiceCall serviceCall, final ServiceRequest serviceRequest) {
        // With no host, or a host without a view, nothing is shown and the call is not offered
        // again.
        if (view == null || view.getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view.getView(), messageId, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(StringResources.btn_title_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap enqueues a new clone, so tapping twice sends two calls; the original
                // serviceCall is not enqueued again here.
                serviceCall.clone().enqueue(serviceRequest);
            }
        });
        view.setSnackbar(snackbar);
        snackbar.show();
    }
}
