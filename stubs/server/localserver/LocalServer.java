/*
 * Stand-in for the servers that the app talks to (web API, room server, player API, log upload),
 * which can't be reached here: one HTTP and WebSocket server on 127.0.0.1 at a free port
 * (OkHttp's MockWebServer). start() points the app at it through the system property that
 * OkHttpClientSingleton reads, so the code's hosts stay as written. Each area registers its own
 * routes by path prefix; a handler answers from the state that clients sent or that the run set up.
 */
package localserver;

import com.baijiayun.network.OkHttpClientSingleton;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class LocalServer implements Closeable {

    /** Answers the requests whose path starts with the prefix it is registered under. */
    public interface Handler {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    /** Longest prefix first. */
    private final Map<String, Handler> routes = new TreeMap<>((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));

    private LocalServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
                for (Map.Entry<String, Handler> route : routes.entrySet()) {
                    if (path.startsWith(route.getKey())) {
                        try {
                            return route.getValue().handle(request);
                        } catch (Exception e) {
                            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                        }
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("no route for " + path);
            }
        });
    }

    /** Starts the server and points the app's HTTP client at it. */
    public static LocalServer start() throws IOException {
        LocalServer local = new LocalServer();
        local.server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(OkHttpClientSingleton.LOCAL_SERVER_PROPERTY, local.baseUrl());
        VodServer.register(local);
        LiveServer.register(local);
        LiveFeatureRoutes.register(local);
        ToolboxRoomServer.register(local);
        DeviceTestingRoutes.register(local);
        CoursewareRoutes.register(local);
        return local;
    }

    public LocalServer route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
        return this;
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public void close() throws IOException {
        System.clearProperty(OkHttpClientSingleton.LOCAL_SERVER_PROPERTY);
        server.shutdown();
    }
}
