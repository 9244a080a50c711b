/*
 * Stand-in for the image loader repackaged into com.baijiayun.glide (not served): the members the
 * code calls, handed on to the served image loader (com.bumptech.glide), whose HTTP requests go
 * through the app's own client (so they reach the local server like every other request).
 */
package com.baijiayun.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.network.OkHttpClientSingleton;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.InputStream;

public final class Glide {
    private static boolean registered;

    private Glide() {
    }

    public static RequestManager with(Context context) {
        synchronized (Glide.class) {
            if (!registered) {
                com.bumptech.glide.Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(OkHttpClientSingleton.getInstance()));
                registered = true;
            }
        }
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    public static final class RequestManager {
        private final com.bumptech.glide.RequestManager delegate;

        RequestManager(com.bumptech.glide.RequestManager delegate) {
            this.delegate = delegate;
        }

        public RequestBuilder<Bitmap> asBitmap() {
            return new RequestBuilder<>(delegate.asBitmap());
        }

        public RequestBuilder<Drawable> load(String url) {
            return new RequestBuilder<>(delegate.load(url));
        }
    }

    public static final class RequestBuilder<T> {
        private com.bumptech.glide.RequestBuilder<T> delegate;

        RequestBuilder(com.bumptech.glide.RequestBuilder<T> delegate) {
            this.delegate = delegate;
        }

        public RequestBuilder<T> load(String url) {
            delegate = delegate.load(url);
            return this;
        }

        public RequestBuilder<T> thumbnail(float sizeMultiplier) {
            delegate = delegate.thumbnail(delegate.clone().sizeMultiplier(sizeMultiplier));
            return this;
        }

        public RequestBuilder<T> apply(RequestOptions options) {
            delegate = delegate.apply(options.delegate());
            return this;
        }

        public void into(ImageView view) {
            delegate.into(view);
        }

        public <Y extends SimpleTarget<T>> Y into(Y target) {
            // The result reaches the target with a null transition, failures and clears never
            // reach it, and each call wraps it in a new CustomTarget, so an earlier load into the
            // same target is not cancelled, unlike Glide, where into() clears the target's
            // previous request.
            delegate.into(new CustomTarget<T>() {
                @Override
                public void onResourceReady(@NonNull T resource, @Nullable com.bumptech.glide.request.transition.Transition<? super T> transition) {
                    target.onResourceReady(resource, null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return target;
        }
    }
}
