/*
 * Holds the enums that the room code and the servers share, plus one static display switch. Enums
 * with @SerializedName travel through Gson as those strings; the others (MessageType,
 * LPResolutionType, the ZXYB types and a few more) travel by constant name, so any numbers they
 * hold must be sent through their getters. The from lookups scan values() and fall back to a fixed
 * constant instead of failing, so an unknown server number never throws.
 */
package com.baijiayun.livecore.context;

import com.google.gson.annotations.SerializedName;

/**
 * The live core's enums. Values that the servers send as numbers carry them in
 * {@link SerializedName}, so Gson reads and writes the number.
 */
public class LPConstants {

    public enum LPUserType {
        @SerializedName("0") Student(0),
        @SerializedName("1") Teacher(1),
        @SerializedName("2") Assistant(2),
        @SerializedName("3") Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The type with this number; an unknown number is a student. */
        public static LPUserType from(int type) {
            // A linear scan of the four roles: from(2) returns Assistant, while from(7) or
            // from(-1) falls through to Student.
            for (LPUserType userType : values()) {
                if (userType.type == type) {
                    return userType;
                }
            }
            return Student;
        }
    }

    /** A document's format: static pages, animated slides or an H5 page. */
    public enum LPFileType {
        /**
         * Gson sees the numbers 0 to 2 as strings, so a server value of 1 reads as Anim.
         */
        @SerializedName("0") Static,
        @SerializedName("1") Anim,
        @SerializedName("2") H5
    }

    /** Whether static PPT pages are shown at their original size (a setting of the room window). */
    public static boolean SHOW_STATIC_PPT_ORIGIN_SIZE = false;

    /** The kind of room. */
    public enum LPRoomType {
        @SerializedName("0") Single,
        @SerializedName("1") Multi,
        @SerializedName("2") SmallGroup,
        @SerializedName("3") DoubleTeachers,
        @SerializedName("4") NewSmallGroup,
        @SerializedName("5") OneOnOne
    }

    /** The layout template of a room. */
    public enum TemplateType {
        @SerializedName("0") DEFAULT,
        @SerializedName("1") LIVE_WALL
    }

    /** The template of a small class. */
    public enum SmallClassTemplateType {
        @SerializedName("0") DEFAULT,
        @SerializedName("1") ONEONONE
    }

    /** The terminal a user logged in from; a login conflict names the other one. */
    public enum LPEndType {
        @SerializedName("0") PC_Client,
        @SerializedName("1") PC_HTML,
        @SerializedName("2") PC_H5,
        @SerializedName("3") iOS,
        @SerializedName("4") Android,
        @SerializedName("5") PC_MAC_Client,
        @SerializedName("6") Unknown
    }

    /** The mode of a self-study room. */
    public enum StudyRoomMode {
        @SerializedName("0") None,
        @SerializedName("1") SelfStudy,
        @SerializedName("2") Tutor,
        @SerializedName("3") Discuss;

        /** The seats in a grid (self study, discussion) rather than one row over the board (tutoring). */
        public boolean isGalleryLayout() {
            // Only Tutor answers false, so None also counts as a gallery layout.
            return this != Tutor;
        }
    }

    /** The kind of a chat message. */
    public enum MessageType {
        Text, Emoji, Image, Reward
    }

    /** Capture and play definitions; typeValue is the number the servers use. */
    public enum LPResolutionType {
        /**
         * typeValue equals the ordinal, but declaration order is not size order (_360 comes after
         * _1080), so compare definitions by meaning and not by ordinal. Gson would write the
         * constant name here, not typeValue.
         */
        LOW(0), HIGH(1), _720(2), _1080(3), _360(4), _540(5);

        private final int typeValue;

        LPResolutionType(int typeValue) {
            this.typeValue = typeValue;
        }

        public int getTypeValue() {
            return typeValue;
        }
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum MediaState {
        @SerializedName("0") Normal,
        @SerializedName("1") PermissionDeny,
        @SerializedName("2") Occupied,
        @SerializedName("3") Unavailable
    }

    public enum LPScreenShareState {
        START, STOP, ERROR
    }

    public enum PPTEditMode {
        Normal, PPTTouchMode, ShapeMode
    }

    /** The tools of the toolbox that the room server can close. */
    public enum ComponentType {
        Answerer, Responder, Timer, RedPacket
    }

    public enum BonusPointType {
        TYPE_ALL, TYPE_GROUP, TYPE_MY, TYPE_MY_GROUP
    }

    /** The effects a dual-teacher classroom shows on a student's video. */
    public enum LPDualTeacherInteractionEffect {
        @SerializedName("like") Like,
        @SerializedName("flower") Flower,
        @SerializedName("applause") Applause
    }

    public enum LPCloudVideoStatus {
        @SerializedName("play") Play,
        @SerializedName("pause") Pause,
        @SerializedName("stop") Stop
    }

    public enum MediaSourceType {
        @SerializedName("0") MainCamera,
        @SerializedName("1") ExtCamera,
        @SerializedName("2") ExtScreenShare,
        @SerializedName("3") MediaFile
    }

    /** The connection status the handwriting board reports, by its number. */
    public enum ZXYBConnectStatus {
        CONNECT_STATUS_UNIT(0), CONNECT_STATUS_SUCCESS(1), CONNECT_STATUS_FAIL(2), CONNECT_STATUS_SLEEP(3),
        CONNECT_STATUS_UNKOWN(-1);

        private final int status;

        ZXYBConnectStatus(int status) {
            this.status = status;
        }

        /**
         * Scans the constants for the number: from(3) gives CONNECT_STATUS_SLEEP, and any unlisted
         * number, say 7, gives CONNECT_STATUS_UNKOWN, as does -1 itself.
         */
        public static ZXYBConnectStatus from(int status) {
            for (ZXYBConnectStatus value : values()) {
                if (value.status == status) {
                    return value;
                }
            }
            return CONNECT_STATUS_UNKOWN;
        }
    }

    /** How the handwriting board is attached, by the board SDK's number. */
    public enum ZXYBConnectType {
        TYPE_USB(0), TYPE_BLE(1), TYPE_SERIALPORT(2);

        private final int type;

        ZXYBConnectType(int type) {
            this.type = type;
        }

        /**
         * An unknown number, say 5, falls back to TYPE_USB, so the result alone can't tell an
         * unlisted type from USB.
         */
        public static ZXYBConnectType from(int type) {
            for (ZXYBConnectType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return TYPE_USB;
        }
    }
}
