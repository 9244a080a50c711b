/*
 * Stand-in for the image loader repackaged into com.baijiayun.glide (not served): the members the
 * code calls. A load fetches the URL with the app's HTTP client on a background thread, decodes it
 * with BitmapFactory, applies the requested transformation and hands the bitmap to the ImageView or
 * target on the main thread; the last request for an ImageView wins. Failed loads leave it as it is.
 */
package com.baijiayun.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.network.OkHttpClientSingleton;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

public final class Glide {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static final class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public RequestBuilder<Bitmap> asBitmap() {
            return new RequestBuilder<>();
        }

        public RequestBuilder<Drawable> load(String url) {
            return new RequestBuilder<Drawable>().load(url);
        }
    }

    public static final class RequestBuilder<T> {
        private String url;
        private RequestOptions options;

        public RequestBuilder<T> load(String url) {
            this.url = url;
            return this;
        }

        /** The stand-in loads the full image at once: a thumbnail step has nothing to add. */
        public RequestBuilder<T> thumbnail(float sizeMultiplier) {
            return this;
        }

        public RequestBuilder<T> apply(RequestOptions options) {
            this.options = options;
            return this;
        }

        public void into(ImageView view) {
            synchronized (PENDING) {
                PENDING.put(view, url);
            }
            String requested = url;
            fetch(bitmap -> {
                synchronized (PENDING) {
                    if (!requested.equals(PENDING.get(view))) return;
                    PENDING.remove(view);
                }
                view.setImageBitmap(bitmap);
            });
        }

        @SuppressWarnings("unchecked")
        public <Y extends SimpleTarget<T>> Y into(Y target) {
            fetch(bitmap -> target.onResourceReady((T) bitmap, null));
            return target;
        }

        private void fetch(BitmapConsumer consumer) {
            if (url == null || url.isEmpty()) return;
            String requested = url;
            RequestOptions requestOptions = options;
            LOADER.execute(() -> {
                try (Response response = OkHttpClientSingleton.getInstance()
                        .newCall(new Request.Builder().url(requested).build()).execute()) {
                    byte[] bytes = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        Log.w("Glide", "load failed: " + requested);
                        return;
                    }
                    Bitmap result = requestOptions == null ? bitmap : requestOptions.transform(bitmap);
                    MAIN.post(() -> consumer.accept(result));
                } catch (Exception e) {
                    Log.w("Glide", "load failed: " + requested + " " + e);
                }
            });
        }
    }

    private interface BitmapConsumer {
        void accept(Bitmap bitmap);
    }
}
