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
        @SerializedName("0") Static,
        @SerializedName("1") Anim,
        @SerializedName("2") H5
    }
}
