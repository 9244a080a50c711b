package com.baijiayun.liveuibase.base;

/**
 * Constants of the room UI. UploadType's values are the request codes of the file pickers that
 * the courseware manager starts.
 */
public class BaseUIConstant {
    public enum UploadType {
        TYPE_DOC(10001), TYPE_ANIM_DOC(10002), TYPE_HOMEWORK(10003), TYPE_IMAGE(10004);

        private final int value;

        UploadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static boolean containsValue(int value) {
            return valueOf(value) != null;
        }

        public static UploadType valueOf(int value) {
            for (UploadType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    /** The view state a state-dependent colour list is for. */
    public enum ResStateType {
        selected, enabled, pressed
    }
}
