/*
 * Defines six stream session types plus an initial placeholder, and converts between them, their
 * integer codes, room-info token keys and per-stream numeric uids. The integer code 0 to 5 orders
 * camera, screen and file streams, master before backup, and it indexes BJYTokenNameGroup and
 * SessionIntegerTypeToString alike. Stream uids are made from a person's uid by adding an offset
 * so that the last decimal digit names the stream. getSessionTypeByUserId reads that digit back,
 * and the two uid-conversion methods strip it again. Unknown codes fall back to the camera master
 * stream, while an unknown last digit yields the initial type.
 */
package com.baijiayun.bjyrtcengine;

import android.text.TextUtils;

import static com.baijiayun.bjyrtcengine.Enums.BJYSessionType.*;

/**
 * 枚举的声明和转换方法。
 */
public class Enums {

    /**
     * Index i names the same key as SessionIntegerTypeToString(i) for codes 0 to 5. The constants
     * are declared further down, but they are compile-time constants, so they are already set when
     * this array is built.
     */
    public static final String[] BJYTokenNameGroup = new String[]{
            Enums.BJYRTCENGINE_ROOMINFO_TOKEN,
            Enums.BJYRTCENGINE_ROOMINFO_TOKEN2,
            Enums.BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN,
            Enums.BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2,
            Enums.BJYRTCENGINE_ROOMINFO_FILE_TOKEN,
            Enums.BJYRTCENGINE_ROOMINFO_FILE_TOKEN2
    };


    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,//摄像头主流
        BJY_SESSION_CAMERA_BACKUP,//摄像头备流
        BJY_SESSION_SCREEN_MASTER,//屏幕主流
        BJY_SESSION_SCREEN_BACKUP,//屏幕备流
        BJY_SESSION_FILE_MASTER,//外链主流
        BJY_SESSION_FILE_BACKUP,//外链备流
        BJY_SESSION_TYPE_INITIAL;//初始时session类型为“None”，即：它不在 “SessionTypeToInteger()”以及“integerToSessionType()”方法的映射中。
    }

    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int id;

        private String type;

        CameraFacing(int id, String type) {
            this.id = id;
            this.type = type;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public enum LogReportType {
        LOG_TYPE_DYNAMIC,
        LOG_TYPE_EVENTS,
        LOG_TYPE_CALLS,
        LOG_TYPE_ERRORS
    }

    /**
     * Key names for room-info values; the six token keys also make up BJYTokenNameGroup.
     */
    public static final String BJYRTCENGINE_ROOMINFO_RESOLUTION = "resolution";
    public static final String BJYRTCENGINE_ROOMINFO_WEBRTC_EXT = "webrtc_ext";
    public static final String BJYRTCENGINE_ROOMINFO_SINGLE_SFU_NAME = "single_sfu_name";
    public static final String BJYRTCENGINE_ROOMINFO_AREA = "sfu_area";
    public static final String BJYRTCENGINE_ROOMINFO_LOGSERVERLIST = "webrtc_log_url";
    public static final String BJYRTCENGINE_ROOMINFO_AUTO_SWITCH = "auto_switch";
    public static final String BJYRTCENGINE_ROOMINFO_KEYFRAME_INTERVAL = "video_keyframe_interval";
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN = "token";
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN2 = "token2";
    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN = "screen_token";

    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2 = "screen_token2";
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN = "file_token";
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN2 = "file_token2";
    /**
     * BJYSessionType类型转换为字符串
     */
    public static String SessionTypeToString(BJYSessionType type) {
        String str;
        // Switching on a null type throws NullPointerException. CAMERA_MASTER and INITIAL both
        // reach the default and give the primary token key.
        switch (type) {
            case BJY_SESSION_CAMERA_BACKUP:
                str = BJYRTCENGINE_ROOMINFO_TOKEN2;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                str = BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                str = BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
                break;
            case BJY_SESSION_FILE_MASTER:
                str = BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
                break;
            case BJY_SESSION_FILE_BACKUP:
                str = BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
                break;
            case BJY_SESSION_CAMERA_MASTER:

            default:
                str = BJYRTCENGINE_ROOMINFO_TOKEN;
        }

        return str;
    }

    public static int getSessionTypeFromUserId(int uid) {
        // Reads the stream from the uid's last digit, then re-codes it. For example, uid 1002
        // gives FILE_MASTER and so code 4, not 2. An unrecognized digit gives INITIAL, which codes
        // to 0.
        return SessionTypeToInteger(getSessionTypeByUserId(uid));
    }

    public static BJYSessionType getSessionTypeByUserId(int uid) {
        BJYSessionType sessionType = BJY_SESSION_TYPE_INITIAL;
        // Java's remainder keeps the sign, so a negative uid such as -3 lands in default, as do
        // digits 6 to 9. Digit 2 is the file master and digit 3 the screen master, the reverse of
        // their integer codes.
        switch (uid % 10) {
            case 0:
                sessionType = BJY_SESSION_CAMERA_MASTER;
                break;
            case 1:
                sessionType = BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                sessionType = BJY_SESSION_FILE_MASTER;
                break;
            case 3:
                sessionType = BJY_SESSION_SCREEN_MASTER;
                break;
            case 4:
                sessionType = BJY_SESSION_SCREEN_BACKUP;
                break;
            case 5:
                sessionType = BJY_SESSION_FILE_BACKUP;
                break;
            default:
                break;
        }

        return sessionType;
    }

    /**
     * 腾讯云uuid转成灯塔uuid，originUid应该是腾讯云的uuid
     */
    public static String convertTencentUidToBJYUid(int originUid) {
        // Digit 1 (camera backup) is kept, digit 4 (screen backup) drops by 3 to end in 1, and any
        // other digit is cleared to 0. For example, 1004 gives "1001" and 1003 gives "1000".
        if (originUid % 10 == 1) {
            return String.valueOf(originUid);
        } else if (originUid % 10 == 4) {
            return String.valueOf(originUid - 3);
        }
        return String.valueOf(originUid - originUid % 10);
    }

    /**
     * BJYSessionType类型转换为Integer
     */
    public static int SessionTypeToInteger(BJYSessionType type) {
        // INITIAL and CAMERA_MASTER both map to 0, so INITIAL comes back as CAMERA_MASTER from
        // IntegerToSessionType.
        int value = 0;
        switch (type) {
            case BJY_SESSION_CAMERA_BACKUP:
                value = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                value = 2;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                value = 3;
                break;
            case BJY_SESSION_FILE_MASTER:
                value = 4;
                break;
            case BJY_SESSION_FILE_BACKUP:
                value = 5;
                break;
            case BJY_SESSION_CAMERA_MASTER:
            default:
                value = 0;
        }
        return value;
    }

    /**
     * Integer类型转换为BJYSessionType
     */
    public static BJYSessionType IntegerToSessionType(int sessionType) {
        // Any code outside 1 to 5, negatives included, yields CAMERA_MASTER.
        BJYSessionType sessionTypeInfo;
        switch (sessionType) {
            case 1:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case 3:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
                break;
            case 4:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            case 5:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_FILE_BACKUP;
                break;

            case 0:
            default:
                sessionTypeInfo = BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
        }

        return sessionTypeInfo;
    }

    public static String SessionIntegerTypeToString(int sessionType) {
        // This gives the same key as indexing BJYTokenNameGroup, but codes outside 0 to 5 fall
        // back to the primary token key instead of throwing.
        String strUUID;
        switch (sessionType) {
            case 0:
                strUUID = BJYRTCENGINE_ROOMINFO_TOKEN;
                break;
            case 1:
                strUUID = BJYRTCENGINE_ROOMINFO_TOKEN2;
                break;
            case 2:
                strUUID = BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
                break;
            case 3:
                strUUID = BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
                break;
            case 4:
                strUUID = BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
                break;
            case 5:
                strUUID = BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
                break;

            default:
                strUUID = BJYRTCENGINE_ROOMINFO_TOKEN;
                break;
        }
        return strUUID;
    }

    /**
     * BJYSessionType 转换为 StreamType
     */
    public static int SessionTypeToAgoraStreamType(int sessionType) {
        // Goes through the session type, so the stream numbers equal the uid digits read by
        // getSessionTypeByUserId. Code 2 (screen master) gives 3, code 4 (file master) gives 2,
        // and an unknown code gives 0.
        BJYSessionType type = IntegerToSessionType(sessionType);

        int value = 0;
        switch (type) {
            case BJY_SESSION_CAMERA_BACKUP:
                value = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                value = 3;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                value = 4;
                break;
            case BJY_SESSION_FILE_MASTER:
                value = 2;
                break;
            case BJY_SESSION_FILE_BACKUP:
                value = 5;
                break;
            case BJY_SESSION_CAMERA_MASTER:
            default:
                value = 0;
        }

        return value;
    }

    /**
     * BRTC uid转成灯塔uid
     */
    public static String convertBRTCUidToBJYUid(int originUid) {
        // Same arithmetic as the method above: 2005 gives "2000" and 2004 gives "2001".
        if (originUid % 10 == 1) {
            return String.valueOf(originUid);
        } else if (originUid % 10 == 4) {
            return String.valueOf(originUid - 3);
        }
        return String.valueOf(originUid - originUid % 10);
    }

    /**
     * 生成不同类型流的uid
     *
     * @param originUid 此处的uid是每个人的唯一id
     * @param sessionType 流的类型
     * @return 对应流类型的uid，originUid为空时返回空串
     */
    public static String convertUid(String originUid, int sessionType) {
        // 多路流使用声网的类型区分 - 声网原生类型int[0, 5]  声网的uid只能接受大于0的int值，不能用负数值
        //主流主视频：0，备流主视频：1，主流屏幕共享辅视频：2，主流屏幕共享主视频：3，备流屏幕共享辅视频：4，备流屏幕共享主视频：5
        if (TextUtils.isEmpty(originUid)) {
            // Null or empty input returns an empty string before any parsing.
            return "";
        }

        BJYSessionType type = IntegerToSessionType(sessionType);
        int strType = SessionTypeToAgoraStreamType(sessionType);

        // Throws NumberFormatException when the text is not a decimal int.
        int realUid = Integer.parseInt(originUid);

        // Master streams start from a base ending in 0 and backups from a base ending in 1, and
        // the offsets make the last digit name the stream. From 1001, camera backup gives 1001,
        // screen backup 1004 and file backup 1005.
        if (type == BJY_SESSION_CAMERA_BACKUP) {           //备流 1
            // 备流沿用原uid
        } else if (type == BJY_SESSION_SCREEN_BACKUP) {    //辅流1 4
            realUid += 3;
        } else if (type == BJY_SESSION_FILE_BACKUP) {      //辅流2 5
            realUid += 4;
        } else {//0 2 3
            // Masters add their stream number: from 1000, camera gives 1000, file master 1002 and
            // screen master 1003. The sum wraps negative when realUid is within the offset of
            // Integer.MAX_VALUE.
            realUid += strType;

        }

        return String.valueOf(realUid);
    }

    /**
     * 用户id转uid，声网原生只接受int类型的uid
     */
    public static int userIdToUid(String userId) {
        if (userId == null || userId.isEmpty()) {
            return 0;
        }
        // Text that is not a decimal int keeps this -1, so it cannot be told apart from the input
        // "-1".
        int uid = -1;
        try {
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
        }
        return uid;
    }
}
