package d.f.a.service;

/**
 * Asynchronous request handle. clone gives a new call that can be enqueued again.
 */
public interface ServiceCall<T> {
    ServiceCall<T> clone();

    void enqueue(ServiceRequest serviceRequest);

    boolean isExecuted();

    ServiceCall<T> retryOnFailure(boolean enabled);

    /**
     * Like enqueue; a synchronous call (setSynchronous(true)) is sent on the calling thread and its
     * outcome reaches the request before this returns.
     */
    void execute(ServiceRequest serviceRequest);

    /**
     * Cacheable calls (the default) are answered from the protocol's offline response while
     * offline; a call that isn't always goes to the network.
     */
    ServiceCall<T> setCacheable(boolean cacheable);

    /**
     * Cancelable calls (the default) are dropped when their host screen has gone before they are
     * sent; a call that isn't is sent anyway.
     */
    ServiceCall<T> setCancelable(boolean cancelable);

    /**
     * False keeps the request's progress listener from showing its loading state for this call.
     */
    ServiceCall<T> setShowProgress(boolean showProgress);

    /**
     * Calls are asynchronous unless set otherwise; see execute.
     */
    ServiceCall<T> setSynchronous(boolean synchronous);
}
