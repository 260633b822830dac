/*
 * Holds the per-request state that ServiceCallImpl reports into: an active flag gating every
 * delivery, the host view, an optional progress listener, and the protocol captured from
 * ServiceManager at construction. The final and package-private methods are the hooks
 * ServiceCallImpl calls. The protected ones hold default behaviour that falls back to simple rules
 * when no protocol was set. Results, errors, retries and progress reach the host through runOnUi.
 */
package d.f.a.service;

import app.resources.StringResources;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.utils.StringUtils;

import retrofit2.Response;

/**
 * Callbacks for one request. Results and errors reach the host only while active, and only through
 * the host activity's UI thread. T is the type showData receives.
 */
public abstract class ServiceRequest<T> {
    /**
     * Gate for delivery: while false, results, errors, retries and progress are dropped. The
     * constructor and activate set it; the unauthorized hooks may clear it.
     */
    private boolean active;
    private final BaseView view;
    private final ProgressView listener;
    /**
     * Captured once; a request built before ServiceManager.init has none and keeps the
     * null-protocol defaults even after init runs.
     */
    private final ServiceProtocol protocol;

    public ServiceRequest(BaseView view, ProgressView listener) {
        this.view = view;
        this.listener = listener;
        this.protocol = ServiceManager.getInstance().getProtocol();
        this.active = true;
    }

    /**
     * The runnable is silently dropped when the request is inactive or there is no view or
     * activity. The active check happens at posting time, not when the runnable runs.
     */
    private void runOnUi(Runnable runnable) {
        if (this.active) {
            if (this.view != null && this.view.getBaseActivity() != null) {
                this.view.getBaseActivity().runOnUiThread(runnable);
            }
        }
    }

    final boolean isActive() {
        return this.active;
    }

    /**
     * Requests may override this to take errors themselves, on the thread that reports them.
     */
    protected void onError(final String message, final int code) {
        if (!this.active) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ServiceRequest.this.showError(message, code);
                if (ServiceRequest.this.listener == null) {
                    return;
                }
                ServiceRequest.this.listener.onResult(false);
            }
        });
    }

    final BaseView getHostView() {
        return this.view;
    }

    final int getDefaultCode() {
        return -1;
    }

    final String getDefaultErrorMessage() {
        BaseView baseView = this.view;
        // Empty string without a view or activity, so messages built from it can be empty.
        return (baseView == null || baseView.getBaseActivity() == null) ? "" : this.view.getBaseActivity().getResources().getString(StringResources.error_message_default);
    }

    /**
     * Without a protocol every status counts as authorized.
     */
    protected boolean isAuthorized(int statusCode) {
        ServiceProtocol serviceProtocol = this.protocol;
        return serviceProtocol == null || serviceProtocol.isAuthorized(statusCode);
    }

    /**
     * An exception from the protocol's parser, or an empty parsed message, falls back to the
     * default message.
     */
    protected String getErrorMessage(Response response, int statusCode) {
        try {
            ServiceProtocol serviceProtocol = this.protocol;
            if (serviceProtocol != null) {
                String parseError = serviceProtocol.parseError(response, statusCode);
                if (!StringUtils.isEmpty(parseError)) {
                    return parseError;
                }
            }
        } catch (Exception ignored) {
        }
        return getDefaultErrorMessage();
    }

    /**
     * Offline body for the given HTTP method name; empty without a protocol.
     */
    String loadOffline(String request) {
        ServiceProtocol serviceProtocol = this.protocol;
        return serviceProtocol == null ? "" : serviceProtocol.getOfflineResponse(request);
    }

    protected int getStatusCode(Response response) {
        // A protocol's status code takes precedence over response.code().
        int code = response.code();
        ServiceProtocol serviceProtocol = this.protocol;
        return serviceProtocol != null ? serviceProtocol.getStatusCode(response) : code;
    }

    /**
     * No protocol means always online, so send never takes the offline path.
     */
    boolean isOnline() {
        ServiceProtocol serviceProtocol = this.protocol;
        return serviceProtocol == null || serviceProtocol.isOnline();
    }

    protected boolean isSuccessful(Response response) {
        ServiceProtocol serviceProtocol = this.protocol;
        if (serviceProtocol != null) {
            return serviceProtocol.isSuccessful(response);
        }
        // Without a protocol, success means there is no error body.
        if (response.errorBody() == null) {
            return true;
        }
        return false;
    }

    protected void onNoInternet(ServiceCall serviceCall) {
        ServiceProtocol serviceProtocol = this.protocol;
        if (serviceProtocol == null) {
            return;
        }
        serviceProtocol.onInternetConnectionError(serviceCall, this, this.view);
    }

    protected void onRetryRequest(ServiceCall serviceCall) {
        ServiceProtocol serviceProtocol = this.protocol;
        if (serviceProtocol == null) {
            return;
        }
        serviceProtocol.onRetry(serviceCall, this, this.view);
    }

    public final void activate() {
        this.active = true;
    }

    /**
     * Hands the call and request to the protocol on the UI thread; a true result deactivates this
     * request and false keeps it active.
     */
    protected void onUnauthorizedRetry(final ServiceCall serviceCall, final ServiceRequest serviceRequest) {
        if (this.protocol == null) {
            this.active = true;
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ServiceRequest self = ServiceRequest.this;
                    boolean stillActive = false;
                    if (!self.protocol.onUnAuthorized(serviceCall, serviceRequest, self.view)) {
                        stillActive = true;
                    }
                    self.active = stillActive;
                }
            });
        }
    }

    /**
     * Same active-flag rule as onUnauthorizedRetry, using the view-only overload; ServiceCallImpl
     * calls this one first.
     */
    protected void onUnauthorized() {
        if (this.protocol == null) {
            this.active = true;
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ServiceRequest self = ServiceRequest.this;
                    boolean stillActive = false;
                    if (!self.protocol.onUnAuthorized(self.view)) {
                        stillActive = true;
                    }
                    self.active = stillActive;
                }
            });
        }
    }

    protected abstract void showData(T data, int code);

    /**
     * Does nothing unless overridden; requests that override onError need not override this.
     */
    protected void showError(String message, int code) {
    }

    /**
     * The cast is unchecked: data of another type, such as the offline String, fails with
     * ClassCastException when the posted runnable calls showData.
     */
    final void deliverResult(final Object data, final int code) {
        if (!this.active) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ServiceRequest.this.showData((T) data, code);
                if (ServiceRequest.this.listener != null) {
                    ServiceRequest.this.listener.onResult(true);
                }
            }
        });
    }

    /**
     * The retry runs through onRetryRequest on the UI thread and does nothing without a protocol.
     */
    final void dispatchRetry(final ServiceCall serviceCall) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ServiceRequest.this.onRetryRequest(serviceCall);
            }
        });
    }

    /**
     * Nothing is posted without a listener; send calls this only for calls with showProgress set.
     */
    final void showProgress() {
        if (this.listener == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ServiceRequest.this.listener.showLoading();
            }
        });
    }
}
