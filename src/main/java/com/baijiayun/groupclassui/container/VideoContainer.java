/*
 * Builds a seat view in code. It is a FrameLayout that stacks a VideoWindow filling the padded
 * area, a name label in the bottom-start corner and a status label in the top-end corner. They are
 * added in that order, so both labels draw over the video. setMediaModel updates the name and
 * hands the media to the window, which decides whether playback must restart. setStatus shows the
 * status label or hides it.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;

/**
 * A seat with its user's video: the video window, the user's name, and the seat's state
 * (tutoring, away) when it has one.
 */
public class VideoContainer extends FrameLayout {
    private final VideoWindow videoWindow;
    private final TextView nameView;
    private final TextView statusView;
    /**
     * The last media that was set; it is null until setMediaModel first runs, so getMediaModel can
     * return null before then.
     */
    private IMediaModel mediaModel;

    public VideoContainer(Context context, LiveRoom liveRoom, boolean localVideo) {
        super(context);
        setBackgroundResource(R.drawable.bjy_group_bg_seat);
        // the seat's border shows around the video
        int border = getResources().getDimensionPixelSize(R.dimen.bjy_group_seat_border);
        setPadding(border, border, border, border);
        videoWindow = new VideoWindow(context, liveRoom, localVideo);
        addView(videoWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = label(context, Gravity.BOTTOM | Gravity.START);
        statusView = label(context, Gravity.TOP | Gravity.END);
        statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.bjy_group_seat_status_bg));
    }

    /**
     * Creates a single-line label with the seat's text colour and horizontal padding, and adds it
     * to this layout; FrameLayout uses the gravity to pin the label to a corner.
     */
    private TextView label(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setTextColor(ContextCompat.getColor(context, R.color.bjy_group_seat_text));
        label.setSingleLine();
        int padding = getResources().getDimensionPixelSize(R.dimen.bjy_group_seat_label_padding);
        label.setPadding(padding, 0, padding, 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    /** The seat's user and media now: the name shown and what plays. */
    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        // Both the model and its user are dereferenced, so a null model throws here. The name is
        // read on every call, so a changed name shows on the next update.
        nameView.setText(mediaModel.getUser().getName());
        videoWindow.play(mediaModel);
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    /** The seat's state in words (null or empty: none). */
    public void setStatus(CharSequence status) {
        statusView.setText(status);
        // An empty string also hides the label, so the status corner never shows an empty tinted
        // box.
        statusView.setVisibility(status == null || status.length() == 0 ? GONE : VISIBLE);
    }
}
