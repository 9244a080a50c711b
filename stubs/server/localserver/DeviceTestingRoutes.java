/*
 * Stand-in for the web API's network check (device testing): an upload that the server reads in
 * full and answers with the address the client came from, and a download of as many bytes as the
 * request asks for.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class DeviceTestingRoutes {
    /** The size of each upload received, in bytes (the last one last). */
    public final java.util.List<Long> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static volatile DeviceTestingRoutes current;

    public static void register(LocalServer local) {
        DeviceTestingRoutes routes = new DeviceTestingRoutes();
        local.route("/appapi/detection/upload", routes::upload)
                .route("/appapi/detection/download", routes::download);
        current = routes;
    }

    public static DeviceTestingRoutes current() {
        return current;
    }

    private MockResponse upload(RecordedRequest request) {
        uploads.add(request.getBodySize());
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        // the server listens on the loopback address only, so that is where every client comes from
        result.add("data", new JsonPrimitive(InetAddress.getLoopbackAddress().getHostAddress()));
        return LiveServer.json(result);
    }

    private MockResponse download(RecordedRequest request) {
        String size = request.getRequestUrl().queryParameter("size");
        long n = size == null ? 0 : Long.parseLong(size);
        Buffer body = new Buffer();
        byte[] block = new byte[64 * 1024];
        for (long left = n; left > 0; left -= block.length) {
            body.write(block, 0, (int) Math.min(block.length, left));
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(body);
    }
}
