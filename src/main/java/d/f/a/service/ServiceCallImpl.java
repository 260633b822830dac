/*
 * Adapts a Retrofit Call into a ServiceCall. send decides between an offline answer, a no-network
 * report, dropping the call, or a real dispatch, and the Retrofit callback feeds onCallResponse or
 * onCallFailure. Those turn each outcome into deliverResult, onError through handleFailure, or the
 * unauthorized hooks of the ServiceRequest. The settings are plain flags set before sending. Since
 * a Retrofit Call runs only once, retries use clone, which wraps a fresh copy of the Call.
 */
package d.f.a.service;

import app.resources.StringResources;
import d.f.a.utils.NetworkUtils;
import d.f.a.utils.StringUtils;

import d.g.a.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

/**
 * Wraps a retrofit call and routes its outcome to a ServiceRequest, with optional retries.
 */
final class ServiceCallImpl<T> implements ServiceCall<T> {
    private final Call<T> call;
    /**
     * Retry limit and failures counted so far; clone copies both, so the count spans the whole
     * chain of replayed calls.
     */
    private int maxRetries;
    private int retryCount;
    private boolean retryEnabled = false;
    private boolean cacheable = true;
    private boolean cancelable = true;
    private boolean showProgress = true;
    private boolean synchronous = false;

    ServiceCallImpl(Call<T> call) {
        this.call = call;
        this.maxRetries = -1;
        this.retryCount = 0;
    }

    /**
     * Reports the error before any retry. Example with retries enabled and maxRetries 2: the first
     * and second failures each dispatch a clone, while the third (count 3) stops.
     */
    private void handleFailure(ServiceRequest serviceRequest, String message, int code) {
        serviceRequest.onError(message, code);
        if (this.retryEnabled) {
            int count = this.retryCount + 1;
            this.retryCount = count;
            int max = this.maxRetries;
            // A non-positive limit means retrying without limit.
            if (max <= 0 || count <= max) {
                serviceRequest.dispatchRetry(clone());
            }
        }
    }

    /**
     * Handles transport failures, where no HTTP response arrived. The code passed on is the
     * request's default -1.
     */
    private void onCallFailure(ServiceRequest serviceRequest, Call<T> failedCall, Throwable error) {
        String message;
        // A failure is reported only when the call was not canceled.
        if (!failedCall.isCanceled()) {
            String errorMessage = "";
            if (!StringUtils.isEmpty(error.getMessage())) {
                errorMessage = error.getMessage();
            }
            // A timeout replaces the exception text with the connection-timeout string (read from
            // the host activity, which a call that isn't cancelable may have outlived).
            if (error instanceof SocketTimeoutException && serviceRequest.getHostView().getBaseActivity() != null) {
                errorMessage = serviceRequest.getHostView().getBaseActivity().getString(StringResources.error_connection_timeout);
            }
            if (StringUtils.isEmpty(errorMessage)) {
                message = serviceRequest.getDefaultErrorMessage();
            } else {
                message = errorMessage;
            }
            handleFailure(serviceRequest, message, serviceRequest.getDefaultCode());
        }
    }

    /**
     * For a call that was not canceled, the status code (possibly remapped by the protocol)
     * decides between the unauthorized hooks, a failure, or delivering the body.
     */
    private void onCallResponse(ServiceRequest serviceRequest, Call<T> finishedCall, Response<T> response) {
        if (finishedCall.isCanceled()) {
            Logger.debug("response for request url is Failed:" + finishedCall.request().url());
            return;
        }
        Logger.debug("response for request url:" + finishedCall.request().url());
        int statusCode = serviceRequest.getStatusCode(response);
        Logger.log("call code  " + statusCode);
        // Both hooks post their protocol callback to the UI thread; that callback may deactivate
        // the request, after which later results are dropped.
        if (!serviceRequest.isAuthorized(statusCode)) {
            Logger.debug("unauthorized call :" + statusCode);
            serviceRequest.onUnauthorized();
            serviceRequest.onUnauthorizedRetry(this, serviceRequest);
        }
        try {
            // A deactivated request gets neither data nor an error.
            if (!serviceRequest.isActive()) {
                return;
            }
            if (!serviceRequest.isSuccessful(response)) {
                // Unauthorized replies were already handled by the hooks above, so they are not
                // reported again as errors.
                if (serviceRequest.isAuthorized(statusCode)) {
                    handleFailure(serviceRequest, serviceRequest.getErrorMessage(response, statusCode), statusCode);
                }
                return;
            }
            serviceRequest.deliverResult(response.body(), statusCode);
        } catch (Exception e) {
            handleFailure(serviceRequest, serviceRequest.getDefaultErrorMessage(), serviceRequest.getDefaultCode());
        }
    }

    @Override
    public ServiceCall<T> clone() {
        // The limit and count carry over, so retries keep counting. retryEnabled does not: the
        // copy retries only after retryOnFailure(true) is called on it. The other settings carry
        // over, so a replayed call behaves like the first.
        ServiceCallImpl<T> copy = new ServiceCallImpl<>(this.call.clone());
        copy.maxRetries = this.maxRetries;
        copy.retryCount = this.retryCount;
        copy.cacheable = this.cacheable;
        copy.cancelable = this.cancelable;
        copy.showProgress = this.showProgress;
        copy.synchronous = this.synchronous;
        return copy;
    }

    @Override
    public boolean isExecuted() {
        Call<T> current = this.call;
        return current != null && current.isExecuted();
    }

    @Override
    public ServiceCall<T> retryOnFailure(boolean enabled) {
        this.retryEnabled = enabled;
        return this;
    }

    @Override
    public ServiceCall<T> setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    @Override
    public ServiceCall<T> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public ServiceCall<T> setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    @Override
    public ServiceCall<T> setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        return this;
    }

    @Override
    public void enqueue(ServiceRequest serviceRequest) {
        // Always asynchronous, whatever setSynchronous says.
        send(serviceRequest, false);
    }

    @Override
    public void execute(ServiceRequest serviceRequest) {
        send(serviceRequest, this.synchronous);
    }

    /**
     * Runs its checks in a fixed order (offline answer, host, network, progress) before sending.
     * Each early return leaves this.call unsent.
     */
    private void send(final ServiceRequest serviceRequest, boolean onCallingThread) {
        // Reactivates the request first, so one that an earlier unauthorized reply deactivated can
        // receive this call's outcome.
        serviceRequest.activate();
        if (this.cacheable && !serviceRequest.isOnline()) {
            // The offline answer is looked up by HTTP method name and delivered as a success with
            // code 200 without any network use.
            serviceRequest.deliverResult(serviceRequest.loadOffline(this.call.request().method()), 200);
            return;
        }
        // Without a host activity a cancelable request is dropped with no result or error; one
        // that isn't is sent without the network check, which needs the activity.
        boolean hasHost = serviceRequest.getHostView().getBaseActivity() != null;
        if (!hasHost && this.cancelable) {
            return;
        }
        if (hasHost && !NetworkUtils.isNetworkAvailable(serviceRequest.getHostView().getBaseActivity())) {
            // Passes this call itself so the protocol's connection-error handler can resend it.
            serviceRequest.onNoInternet(this);
            return;
        }
        if (this.showProgress) {
            serviceRequest.showProgress();
        }
        Callback<T> callback = new Callback<T>() {
            @Override
            public void onResponse(Call<T> finishedCall, Response<T> response) {
                ServiceCallImpl.this.onCallResponse(serviceRequest, finishedCall, response);
            }

            @Override
            public void onFailure(Call<T> failedCall, Throwable error) {
                ServiceCallImpl.this.onCallFailure(serviceRequest, failedCall, error);
            }
        };
        if (!onCallingThread) {
            this.call.enqueue(callback);
            return;
        }
        Response<T> response;
        try {
            // Blocks the calling thread; any exception is routed to onFailure as a transport
            // failure.
            response = this.call.execute();
        } catch (Exception e) {
            callback.onFailure(this.call, e);
            return;
        }
        callback.onResponse(this.call, response);
    }
}
