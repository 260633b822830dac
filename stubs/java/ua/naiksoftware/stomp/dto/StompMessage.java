package ua.naiksoftware.stomp.dto;

import java.util.List;

/** Stand-in for the STOMP client's StompMessage: a MESSAGE frame from a subscribed topic. */
public class StompMessage {
    /**
     * Unlike the library, this stub has no findHeader lookup or compile.
     */
    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders;
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return stompHeaders;
    }

    public String getPayload() {
        return payload;
    }
}
