package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the room UIs.
 */
public class BaseUIUtils {
    public static void hideSoftInput(View view, Context context) {
        if (context == null || view == null) return;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Clips the view to a rounded rectangle of the radius (px). */
    public static void setRoundCorner(View view, int radius) {
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /** "yyyy-MM-dd HH:mm" of a time in milliseconds. */
    public static String formatDateAndTimeByLong(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(time));
    }

    /** The local name of a homework file, without its extension: its name's stem and its id. */
    public static String getHomeworkFileName(com.baijiayun.livecore.models.file.homework.LPHomeworkModel homework) {
        String name = homework.getName() == null ? "" : homework.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "_" + homework.getHomeworkId();
    }

    /** Opens the file in an app of the system that views its type. */
    public static void openFileInSystem(Context context, java.io.File file) {
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = ext == null ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        type == null ? "*/*" : type)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
