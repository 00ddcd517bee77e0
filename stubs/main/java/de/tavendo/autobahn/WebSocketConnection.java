// Stand-in for AutobahnAndroid 0.5.0-era (de.tavendo.autobahn), not served by Maven Central.
// The connection itself is OkHttp's WebSocket.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private boolean open;

    public WebSocketConnection() {
    }

    /** True from the handshake until the socket closes or disconnect is called. */
    public synchronized boolean isConnected() {
        return socket != null && open;
    }

    /** Starts connecting; the handler hears onOpen, then messages, then one onClose. */
    public synchronized void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (socket != null) throw new WebSocketException("already connected");
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (RuntimeException e) {
            throw new WebSocketException("bad WebSocket URI: " + wsUri);
        }
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            private boolean closed;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketConnection.this) {
                    if (webSocket == socket) open = true;
                }
                mainHandler.post(handler::onOpen);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mainHandler.post(() -> handler.onTextMessage(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Here the handler gets WebSocket close codes (1006 on failure), unlike Autobahn,
                // which reports its own small constants such as CLOSE_NORMAL or
                // CLOSE_CONNECTION_LOST.
                closed(webSocket, 1006, String.valueOf(t.getMessage()));
            }

            private void closed(WebSocket webSocket, int code, String reason) {
                synchronized (WebSocketConnection.this) {
                    if (closed) return;
                    closed = true;
                    if (webSocket == socket) {
                        socket = null;
                        open = false;
                    }
                }
                mainHandler.post(() -> handler.onClose(code, reason));
            }
        });
    }

    /** Closes normally; the handler still hears onClose once the close completes. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
            open = false;
        }
    }
}
