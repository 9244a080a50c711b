/*
 * Wraps every Call in BodyCall before the next adapter in Retrofit's chain turns it into the
 * method's return type, so the empty-body check runs whatever that type is. BodyCall forwards
 * everything to the real call and only passes each response through check, on both the synchronous
 * and the asynchronous path. Callbacks are handed the wrapper, not the inner call.
 */
package com.baijiayun.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hands each call on to the next adapter, turning a successful reply without a body (204, 205)
 * into an HttpException: a stream that emits values then fails instead of emitting null.
 */
public class EmptyResponseCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // nextCallAdapter skips this factory and returns the adapter that would have handled the
        // return type without it. The cast lets calls of any type pass through.
        CallAdapter<Object, Object> next = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                // The body type is left to the next adapter, so converters still decode the same
                // type.
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // Only the Call is replaced; whatever the next adapter builds, such as an
                // Observable, runs its request through BodyCall.
                return next.adapt(new BodyCall<>(call));
            }
        };
    }

    private static final class BodyCall<T> implements Call<T> {
        private final Call<T> delegate;

        BodyCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        /**
         * Fails only a 2xx response whose converted body is null. Error responses and responses
         * with a body pass unchanged. The status goes into the exception, for example 204.
         */
        private static <T> Response<T> check(Response<T> response) throws HttpException {
            if (response.isSuccessful() && response.body() == null) {
                throw new HttpException(response.code(), "empty response");
            }
            return response;
        }

        @Override
        public Response<T> execute() throws IOException {
            return check(delegate.execute());
        }

        @Override
        public void enqueue(Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    try {
                        // check runs before the callback is told anything, so the callback gets
                        // either a response with a body or onFailure, never both. BodyCall.this is
                        // passed so the callback sees the object that was enqueued.
                        callback.onResponse(BodyCall.this, check(response));
                    } catch (HttpException e) {
                        callback.onFailure(BodyCall.this, e);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Transport failures pass straight through, with the wrapper as their call.
                    callback.onFailure(BodyCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone is wrapped again, so a retried request still gets the empty-body check.
            return new BodyCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
