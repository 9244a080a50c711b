package com.baijiayun.liveuibase.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.R;

/**
 * The page shown while a room is entered: it enters through the live core, shows the steps as
 * progress, and hands the room (or the error) to its listener.
 */
public class LoadingWindow {
    public final View view;
    private final Context context;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public LoadingWindow(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.uibase_loading_window, null);
        progressBar = view.findViewById(R.id.uibase_loading_progress);
        progressText = view.findViewById(R.id.uibase_loading_text);
    }

    public View getView() {
        return view;
    }

    public LiveRoom enterRoom(LPJoinCodeEnterRoomModel model, OnLoadingCompleteListener listener) {
        return LiveSDK.enterRoom(context, model, new Launch(listener));
    }

    public LiveRoom enterRoom(LPSignEnterRoomModel model, OnLoadingCompleteListener listener) {
        return LiveSDK.enterRoom(context, model, new Launch(listener));
    }

    /**
     * Enters as a phone camera by the address the user's room showed; the room given (the one
     * entered before, or null) is left first, so a reconnect enters again.
     */
    public LiveRoom enterRoom(LiveRoom liveRoom, String url, OnLoadingCompleteListener listener) {
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
        return LiveSDK.enterRoom(context, url, new Launch(listener));
    }

    /** What runs once the devices are checked: the room is entered. */
    public interface EnterRoomListener {
        void onEnterRoom();
    }

    /** This page checks no device: the room is entered at once. */
    public void checkDevice(EnterRoomListener listener) {
        listener.onEnterRoom();
    }

    private class Launch implements LPLaunchListener {
        private final OnLoadingCompleteListener listener;

        Launch(OnLoadingCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLaunchSteps(int step, int totalStep) {
            progressBar.setMax(totalStep);
            progressBar.setProgress(step);
            progressText.setText(context.getString(R.string.base_live_loading_step, step, totalStep));
            listener.onLoadingSteps(step, totalStep);
        }

        @Override
        public void onLaunchError(LPError error) {
            listener.onLoadingError(error);
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            listener.onLoadingComplete(liveRoom);
        }
    }
}
