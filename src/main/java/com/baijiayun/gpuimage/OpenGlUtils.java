/*
 * Reads a raw resource into a String so it can be used as shader source.
 */
package com.baijiayun.gpuimage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * GL helpers of the beauty pipeline.
 */
public class OpenGlUtils {

    /**
     * The text of a raw resource (a shader's source), lines joined with '\n'; null if it cannot be
     * read.
     */
    public static String readShaderFromRawResource(Context context, int resourceId) {
        // Try-with-resources closes both streams on every path. An IOException while reading or
        // closing gives a null result, so callers must check for null before compiling; other
        // exceptions, such as a missing resource, propagate.
        try (InputStream input = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets '\n' appended, including the last, so lines "a" and "b" become
                // "a\nb\n", and an empty resource gives an empty string.
                body.append(line).append('\n');
            }
            return body.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
