package d.f.a.service;

import app.resources.StringResources;
import d.app.core.util.NetworkUtils;
import d.app.core.util.StringUtils;

import d.g.a.b_2;

import l.d_2;
import l.f_2;
import l.t;

import java.net.SocketTimeoutException;

/**
 * Wraps a d_2 call and routes its outcome to a ServiceRequest, with optional retries.
 */
final class ServiceCallImpl<T> implements ServiceCall<T> {
    private final d_2<T> call;
    private int maxRetries;
    private int retryCount;
    private boolean retryEnabled = false;

    ServiceCallImpl(d_2<T> call) {
        this.call = call;
        // -1 means no retry limit (see handleFailure).
        this.maxRetries = -1;
        this.retryCount = 0;
    }

    private void handleFailure(ServiceRequest serviceRequest, String message, int code) {
        // The error reaches the request before any retry, so every failed attempt reports an
        // error.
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

    private void onCallFailure(ServiceRequest serviceRequest, d_2<T> failedCall, Throwable error) {
        String message;
        // A failure is reported only when g() is false.
        if (!failedCall.g()) {
            String errorMessage = "";
            if (!StringUtils.isEmpty(error.getMessage())) {
                errorMessage = error.getMessage();
            }
            // A timeout always replaces the exception text with the connection-timeout string.
            if (error instanceof SocketTimeoutException) {
                errorMessage = serviceRequest.getHostView().getBaseActivity().getString(StringResources.error_connection_timeout);
            }
            // An empty text falls back to the request's default message.
            if (StringUtils.isEmpty(errorMessage)) {
                message = serviceRequest.getDefaultErrorMessage();
            } else {
                message = errorMessage;
            }
            handleFailure(serviceRequest, message, serviceRequest.getDefaultCode());
        }
    }

    private void onCallResponse(ServiceRequest serviceRequest, d_2<T> finishedCall, t<T> response) {
        if (finishedCall.g()) {
            b_2.a("response for request url is Failed:" + finishedCall.a().j());
            return;
        }
        b_2.a("response for request url:" + finishedCall.a().j());
        int statusCode = serviceRequest.getStatusCode(response);
        b_2.c("call code  " + statusCode);
        // Both handlers post their work to the UI thread and may clear the request's active flag.
        // The isActive check below can run before they do.
        if (!serviceRequest.isAuthorized(statusCode)) {
            b_2.a("unauthorized call :" + statusCode);
            serviceRequest.onUnauthorized();
            serviceRequest.onUnauthorizedRetry(this, serviceRequest);
        }
        try {
            if (!serviceRequest.isActive()) {
                return;
            }
            if (!serviceRequest.isSuccessful(response)) {
                // Unauthorized failures are not reported again here, because the handlers above
                // took them.
                if (serviceRequest.isAuthorized(statusCode)) {
                    handleFailure(serviceRequest, serviceRequest.getErrorMessage(response, statusCode), statusCode);
                }
                return;
            }
            serviceRequest.deliverResult(response.a(), statusCode);
        } catch (Exception e) {
            handleFailure(serviceRequest, serviceRequest.getDefaultErrorMessage(), serviceRequest.getDefaultCode());
        }
    }

    @Override
    public ServiceCall<T> clone() {
        // The limit and count carry over, so retries keep counting. retryEnabled does not: the
        // copy retries only after retryOnFailure(true) is called on it.
        ServiceCallImpl<T> copy = new ServiceCallImpl<>(this.call.clone());
        copy.maxRetries = this.maxRetries;
        copy.retryCount = this.retryCount;
        return copy;
    }

    @Override
    public boolean isExecuted() {
        d_2<T> current = this.call;
        // False when no call is held.
        return current != null && current.f();
    }

    @Override
    public ServiceCall<T> retryOnFailure(boolean enabled) {
        this.retryEnabled = enabled;
        return this;
    }

    @Override
    public void enqueue(final ServiceRequest serviceRequest) {
        // Reactivates the request, so one deactivated by an earlier unauthorized response can
        // deliver again.
        serviceRequest.activate();
        if (!serviceRequest.isOnline()) {
            // When offline, the protocol answers with status 200 and no network call is made.
            serviceRequest.deliverResult(serviceRequest.loadOffline(this.call.a().g()), 200);
            return;
        }
        // Without a host activity the request is dropped with no result or error.
        if (serviceRequest.getHostView().getBaseActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(serviceRequest.getHostView().getBaseActivity())) {
            serviceRequest.onNoInternet(this);
            return;
        }
        // Progress is shown only after every early exit has been passed.
        serviceRequest.showProgress();
        this.call.j0(new f_2<T>() {
            @Override
            public void a(d_2<T> finishedCall, t<T> response) {
                ServiceCallImpl.this.onCallResponse(serviceRequest, finishedCall, response);
            }

            @Override
            public void b(d_2<T> failedCall, Throwable error) {
                ServiceCallImpl.this.onCallFailure(serviceRequest, failedCall, error);
            }
        });
    }
}
