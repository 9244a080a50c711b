/*
 * Stores watch positions per video id in a map and, for complete reports, in private
 * SharedPreferences keyed by the id's decimal text. report normalizes the position first.
 * getSavedPosition prefers the in-memory value, falls back to the stored one, and returns 0 when
 * neither exists.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps how far each video was watched, in seconds: every report in memory, and a complete one
 * (when playback stops or starts again) written to the preferences so it outlives the player. A
 * video watched to its end starts again from the beginning.
 */
public class ProgressReporter {
    private static final String PREFS = "bjy_watch_progress";

    private final SharedPreferences preferences;
    private final Map<Long, Integer> positions = new HashMap<>();

    public ProgressReporter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void report(long id, int position, int duration, boolean complete) {
        // With a duration of 600, a position of 600 or more saves 0, and -5 also saves 0. A
        // duration of 0 or less skips the end check.
        int saved = duration > 0 && position >= duration ? 0 : Math.max(position, 0);
        positions.put(id, saved);
        if (complete) {
            preferences.edit().putInt(String.valueOf(id), saved).apply();
        }
    }

    public int getSavedPosition(long id) {
        Integer position = positions.get(id);
        return position != null ? position : preferences.getInt(String.valueOf(id), 0);
    }
}
