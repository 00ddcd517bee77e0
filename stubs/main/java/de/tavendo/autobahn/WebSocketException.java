// Stand-in for AutobahnAndroid 0.5.0-era (de.tavendo.autobahn), not served by Maven Central.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
