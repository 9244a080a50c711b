/*
 * Classifies files by their lowercase extension and turns a picked Uri into a readable file path,
 * copying content Uris into the app cache.
 */
package com.baijiayun.liveuibase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased: "a.tar.GZ" gives "gz". No dot, a trailing
        // dot or null gives an empty string, which matches no list.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean isImageFile(String name) {
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext(name));
    }

    /** Whether the file is a document that can be previewed as one (PPT, Word, PDF, Excel, text). */
    public static boolean checkPreviewFileValid(String name) {
        return java.util.Arrays.asList("ppt", "pptx", "doc", "docx", "pdf", "xls", "xlsx", "txt").contains(ext(name));
    }

    /**
     * The file behind a picked Uri: a file Uri's own path; a content Uri is copied into the cache
     * under its display name. Null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A Uri without a scheme is treated as a plain path, and it is returned only if that file
        // exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            String path = uri.getPath();
            return path != null && new File(path).exists() ? path : null;
        }
        String name = null;
        // A failed query is swallowed, and the name then falls back to the Uri's last path
        // segment.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) name = cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null) return null;
        // getName keeps only the last part of the display name, so the copy lands directly in the
        // cache directory; a later pick with the same name overwrites it.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return out.getPath();
    }
}
