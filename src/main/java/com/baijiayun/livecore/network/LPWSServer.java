/*
 * Keeps one WebSocket to a room server and republishes its JSON object frames as a hot stream that
 * callers narrow by message_type, while sendRequest writes requests back. connect stamps each
 * listener with a new connection number, and disconnect marks the close as the client's own, so
 * only an unasked-for loss of the current socket reaches getObservableOfConnectionLost. Both
 * subjects are serialized because OkHttp calls the listener on its own threads.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.utils.LPLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A JSON-over-WebSocket client: every message is a JSON object with a message_type. Requests are
 * sent as they are given (OkHttp queues them until the socket is open); each incoming message is
 * handed to the observables that ask for its type, on the socket's thread.
 */
public class LPWSServer {
    public static final String MESSAGE_TYPE = "message_type";
    private static final String TAG = "LPWSServer";

    private final OkHttpClient client;
    private final Subject<JsonObject> messages = PublishSubject.<JsonObject>create().toSerialized();
    private final Subject<LPError> connectionLost = PublishSubject.<LPError>create().toSerialized();
    private WebSocket webSocket;
    private volatile boolean closedByClient;
    /**
     * Bumped by each connect. A listener keeps the number it was made with, so callbacks from a
     * socket that an earlier connect opened are ignored.
     */
    private volatile int connectionId;

    public LPWSServer(OkHttpClient client) {
        this.client = client;
    }

    public void connect(String url) {
        closedByClient = false;
        final int id = ++connectionId;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonElement element;
                try {
                    element = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    LPLogger.e(TAG, "not JSON: " + text);
                    return;
                }
                // Arrays and bare values parse but are dropped.
                if (element.isJsonObject() && id == connectionId) {
                    messages.onNext(element.getAsJsonObject());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame so OkHttp can finish the closing handshake.
                webSocket.close(code, reason);
                // For example, connect twice and then the first socket closes: its id is 1 and
                // connectionId is 2, so nothing is reported.
                if (!closedByClient && id == connectionId) {
                    connectionLost.onNext(new LPError(LPError.CODE_ERROR_ROOM_SERVER_LOST, "room server closed: " + reason));
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!closedByClient && id == connectionId) {
                    connectionLost.onNext(new LPError(LPError.CODE_ERROR_ROOM_SERVER_LOST, String.valueOf(t.getMessage())));
                }
            }
        });
    }

    public void disconnect() {
        closedByClient = true;
        if (webSocket != null) {
            webSocket.close(1000, "quit");
            // Later sendRequest calls drop their request without notice until connect runs again.
            webSocket = null;
        }
    }

    public void sendRequest(JsonObject request) {
        if (webSocket != null) {
            webSocket.send(request.toString());
        }
    }

    /** The messages of this message_type from now on. */
    public Observable<JsonObject> getObservableOf(String messageType) {
        // There is no replay: a subscriber sees only messages that arrive after it subscribes.
        return messages.filter(message -> message.has(MESSAGE_TYPE)
                && messageType.equals(message.get(MESSAGE_TYPE).getAsString()));
    }

    /** A connection that ended without {@link #disconnect}. */
    public Observable<LPError> getObservableOfConnectionLost() {
        return connectionLost;
    }

    /**
     * Subclasses add their own fields to this object next to message_type.
     */
    protected static JsonObject newRequest(String messageType) {
        JsonObject request = new JsonObject();
        request.addProperty(MESSAGE_TYPE, messageType);
        return request;
    }
}
