/*
 * Connects the app's calls to its servers through one shared instance. The base URL and the bearer
 * token are read from UserSession for each call, so a token a refresh stores in the session is
 * used by the requests that follow. Error bodies become a message in the session's language.
 * Unauthorized answers go through onUnAuthorized, which shares the refreshInProgress flag across
 * all calls; only setRefreshInProgress can clear it.
 */
package com.brimebex.connectedcar.service;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceCall;
import d.f.a.service.ServiceRequest;
import okhttp3.Request;
import retrofit2.Response;

/**
 * The app's servers: the base URL and bearer token come from the session. An unauthorized answer
 * makes the host activity refresh the token and send the call again; calls that are answered
 * unauthorized while a refresh runs wait for it.
 */
public class ServiceProtocol extends d.f.a.service.ServiceProtocol {

    /**
     * Created on first use by getInstance and then shared, so every caller sees the same
     * refreshInProgress flag.
     */
    private static ServiceProtocol instance;

    /**
     * Stays true from the first unauthorized answer until setRefreshInProgress(false) is called;
     * while it is true, every unauthorized call is parked instead of starting another refresh.
     */
    private boolean refreshInProgress;

    public static ServiceProtocol getInstance() {
        if (instance == null) {
            instance = new ServiceProtocol();
        }
        return instance;
    }

    @Override
    public String getAPIUrl() {
        return UserSession.getInstance().getBaseUrl();
    }

    /**
     * Adds the session's bearer token to each request that doesn't carry its own Authorization
     * header; without a token the request goes out unchanged.
     */
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String bearerToken = UserSession.getInstance().getBearerToken();
        // The token is sent exactly as stored, so any scheme prefix must already be part of it; a
        // request that already carries an Authorization header keeps its own.
        if (bearerToken == null || bearerToken.isEmpty() || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", bearerToken).build());
    }

    /**
     * The server names its error by a key ("Message") that the cached error messages translate.
     */
    @Override
    public String parseError(Response response, int statusCode) {
        String key = null;
        try {
            // An OkHttp body can be read only once. A missing body, non-JSON text or a non-string
            // Message throws here and leaves key null, and the lookup below still runs with that
            // null.
            JsonElement json = JsonParser.parseString(response.errorBody().string());
            if (json.isJsonObject() && json.getAsJsonObject().has("Message")) {
                key = json.getAsJsonObject().get("Message").getAsString();
            }
        } catch (Exception ignored) {
        }
        return DatabaseTasks.getErrorMessage(key, UserSession.getInstance().getLanguage());
    }

    /**
     * The first unauthorized call starts the refresh in its host activity, which replays it with
     * the new token; the calls that follow while it runs are parked with that activity.
     */
    @Override
    public boolean onUnAuthorized(ServiceCall serviceCall, ServiceRequest serviceRequest, BaseView view) {
        // Without a BaseActivity behind the view there is nowhere to refresh or park the call, so
        // false is returned and the flag is left as it was.
        if (view == null || !(view.getBaseActivity() instanceof BaseActivity)) {
            return false;
        }
        BaseActivity activity = (BaseActivity) view.getBaseActivity();
        if (this.refreshInProgress) {
            activity.addPendingCallback(serviceCall, serviceRequest);
        } else {
            this.refreshInProgress = true;
            activity.refreshAuthToken(serviceCall, serviceRequest);
        }
        return true;
    }

    public void setRefreshInProgress(boolean refreshInProgress) {
        this.refreshInProgress = refreshInProgress;
    }
}
