/*
 * Starts GroupClassActivity with the enter-room model placed in the Intent's extras. The two
 * overloads differ only in the extra's key, which tells the room how to enter.
 */
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

/**
 * Entry of the interactive (professional) class: opens the group-class room with the model
 * under the Intent extra the room reads ("code" for a join code, "sign" for a signature).
 */
public class InteractiveClassUI {

    public static void enterRoom(@NonNull Context context, @NonNull LPJoinCodeEnterRoomModel enterRoomModel) {
        start(context, new Intent(context, GroupClassActivity.class).putExtra("code", enterRoomModel));
    }

    public static void enterRoom(@NonNull Context context, @NonNull LPSignEnterRoomModel enterRoomModel) {
        start(context, new Intent(context, GroupClassActivity.class).putExtra("sign", enterRoomModel));
    }

    private static void start(Context context, Intent intent) {
        // startActivity from a context that is not an Activity, such as the application's, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity launches into its own task without
        // the flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
