package com.baijiayun.liveuibase.widgets.courseware.listeners;

import com.baijiayun.liveuibase.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base of the courseware list's row actions: whether a file of an extension can be opened on the
 * whiteboard.
 */
public abstract class BaseCourseWareItemClickListener {
    private static final List<String> NOT_PLAYABLE = Arrays.asList(
            ".mp3", ".wav", ".aac", ".m4a", ".mp4", ".mov", ".avi", ".flv", ".mkv", ".wmv", ".rar", ".7z");

    /** 0 when it can be opened; otherwise the text telling why not. */
    protected int checkCanPlay(String ext) {
        if (ext == null || ext.isEmpty()) {
            return R.string.base_course_manage_can_not_play;
        }
        String lower = ext.toLowerCase(Locale.ROOT);
        return NOT_PLAYABLE.contains(lower.startsWith(".") ? lower : "." + lower) ? R.string.base_course_manage_can_not_play : 0;
    }
}
