package microsoft.aspnet.signalr.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/** Stand-in for the ASP.NET SignalR Java client's SignalRFuture: completed by the stand-in connection. */
public class SignalRFuture<V> {
    /**
     * Unlike the library's, this future has no done, onError or cancel hooks.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private V result;
    private Throwable error;

    public void setResult(V value) {
        result = value;
        done.countDown();
    }

    public void triggerError(Throwable throwable) {
        error = throwable;
        done.countDown();
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public V get() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}
