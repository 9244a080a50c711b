/*
 * Gson fills it from the roomInfo reply: the room and session ids, the title, the video's info and
 * the signal file addresses. localFile is transient, so Gson never reads or writes it; it starts
 * null and is set by the download.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A playback (a recorded class session): its video and its signal files (the class's recorded
 * messages: all of them, the users', the commands, and the chat in segments).
 */
public class PBRoomData {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("session_id")
    public long sessionId;
    @SerializedName("title")
    public String title;
    @SerializedName("video_info")
    public VideoItem videoInfo;
    @SerializedName("signal")
    public PBSignal signal;

    public static class PBSignal {
        @SerializedName("all")
        public FileUrl all;
        @SerializedName("user")
        public FileUrl user;
        @SerializedName("command")
        public FileUrl command;
        /**
         * One address per chat segment, in the order the reply lists them.
         */
        @SerializedName("chat")
        public FileUrl[] chat;
    }

    public static class FileUrl {
        @SerializedName("url")
        public String url;
        /** Where the file was saved; set by the download. */
        public transient File localFile;
    }
}
