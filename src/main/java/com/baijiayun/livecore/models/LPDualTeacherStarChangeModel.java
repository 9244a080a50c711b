/*
 * Star-change record that holds interfaceType as its raw string. The nested enum maps between
 * those strings and named interfaces, through getType and from.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A dual-teacher star change: which interface the student's star shows in, and the student.
 */
public class LPDualTeacherStarChangeModel extends LPDataModel {
    @SerializedName("interface_type")
    public String interfaceType;
    @SerializedName("user_id")
    public String userId;

    public LPDualTeacherStarChangeModel(String interfaceType, String userId) {
        this.interfaceType = interfaceType;
        this.userId = userId;
    }

    public enum InterfaceType {
        /**
         * Unknown carries the empty string, and from returns it for null, blank or unmatched
         * input.
         */
        Unknown(""), Gallery("1"), Speech("2"), Main("3");

        private final String type;

        InterfaceType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public static InterfaceType from(String type) {
            for (InterfaceType value : values()) {
                // Input is trimmed first, so " 2 " gives Speech, and null becomes "" and so
                // matches Unknown.
                if (value.type.equals(type == null ? "" : type.trim())) {
                    return value;
                }
            }
            return Unknown;
        }
    }
}
