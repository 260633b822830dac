package d.f.a.service;

/**
 * Asynchronous request handle. clone gives a new call that can be enqueued again.
 */
public interface ServiceCall<T> {
    ServiceCall<T> clone();

    void enqueue(ServiceRequest serviceRequest);

    boolean isExecuted();

    ServiceCall<T> retryOnFailure(boolean enabled);
}
