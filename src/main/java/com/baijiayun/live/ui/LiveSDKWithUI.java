/*
 * Static entry points that start the room activity with the enter-room model as an Intent extra.
 * The class cannot be instantiated.
 */
package com.baijiayun.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

/**
 * Entry of the triple-template live room: opens LiveRoomTripleActivity with the model under the
 * Intent extra the room reads ("code" for a join code, "sign" for a signature).
 */
public class LiveSDKWithUI {

    public static void enterRoom(@NonNull Context context, @NonNull LPJoinCodeEnterRoomModel enterRoomModel) {
        start(context, new Intent(context, LiveRoomTripleActivity.class).putExtra("code", enterRoomModel));
    }

    public static void enterRoom(@NonNull Context context, @NonNull LPSignEnterRoomModel enterRoomModel) {
        start(context, new Intent(context, LiveRoomTripleActivity.class).putExtra("sign", enterRoomModel));
    }

    private static void start(Context context, Intent intent) {
        // Started from a context that is not an Activity, such as an Application or Service,
        // Android needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Protected and throwing, so neither new nor a subclass constructor, which must call this one,
     * can create an instance.
     */
    protected LiveSDKWithUI() {
        throw new UnsupportedOperationException();
    }
}
