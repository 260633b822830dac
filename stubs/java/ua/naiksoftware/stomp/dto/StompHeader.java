package ua.naiksoftware.stomp.dto;

/** Stand-in for the STOMP client's StompHeader (ua.naiksoftware.stomp; the client talks to stubs.FakeServer). */
public class StompHeader {
    private final String key;
    private final String value;

    /**
     * Lacks the library's key:value toString override.
     */
    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
