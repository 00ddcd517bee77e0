// Stand-in for AutobahnAndroid 0.5.0-era (de.tavendo.autobahn), not served by Maven Central.
package de.tavendo.autobahn;

/** Callbacks of a WebSocketConnection, all on the main thread. */
public class WebSocketHandler {
    public void onOpen() {
    }

    /** code is the WebSocket close code (1006 when the connection failed or broke). */
    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
