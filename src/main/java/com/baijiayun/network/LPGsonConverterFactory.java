/*
 * Plugs Gson into Retrofit in both directions. Each reply body is read as a character stream into
 * the declared return type, and each body argument is written as JSON text with a fixed content
 * type. Both converters share the one Gson passed to create, so its settings decide field names
 * and null handling.
 */
package com.baijiayun.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the API's JSON replies and writes JSON bodies with the given Gson.
 */
public class LPGsonConverterFactory extends Converter.Factory {
    /**
     * Sent as the Content-Type of every request body this factory builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private LPGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static LPGsonConverterFactory create(Gson gson) {
        return new LPGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type, when Retrofit builds the converter, not
        // once per reply.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                // charStream decodes with the charset of the reply's Content-Type. The finally
                // closes the body even when parsing throws.
                return adapter.fromJson(body.charStream());
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializes by the declared parameter type, which keeps generic types such as List<T>
        // intact.
        return value -> RequestBody.create(gson.toJson(value, type), JSON);
    }
}
