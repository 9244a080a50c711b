/*
 * Gson beans for a video's quiz list. Each Quiz carries an id, a title, a show offset, its
 * questions and an answered flag; each Question carries an id, its text and the option strings.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The quizzes of a video, each shown at its time offset (seconds).
 */
public class VideoQuizListModel implements Serializable {
    @SerializedName("list")
    public List<Quiz> list;

    public static class Quiz implements Serializable {
        @SerializedName("quiz_id")
        public String quizId;
        @SerializedName("title")
        public String title;
        @SerializedName("time_offset")
        public int timeOffset;
        /**
         * Each entry holds the question text and its option strings.
         */
        @SerializedName("questions")
        public List<Question> questions;
        /** Whether the asking user has answered it already. */
        @SerializedName("answered")
        public boolean answered;
    }

    public static class Question implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("content")
        public String content;
        /**
         * Option texts, in the order the list arrives.
         */
        @SerializedName("options")
        public List<String> options;
    }
}
