/*
 * over ignores the provider, which the library uses to choose the transport.
 */
package ua.naiksoftware.stomp;

/** Stand-in for the STOMP client's Stomp factory. */
public class Stomp {
    public enum ConnectionProvider {
        OKHTTP, JWS
    }

    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri);
    }
}
