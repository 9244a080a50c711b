/*
 * Fills the main video with centred text while no presenter is there, and moves through the same
 * BaseSwitchItem place logic as the speaker tiles. It reports itself as a placeholder and a
 * MainItem, and its identity is a fixed string.
 */
package com.baijiayun.liveuibase.speaklist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * What the main video shows while no one presents: a text on the room's background.
 */
public class PlaceholderItem extends BaseSwitchItem {
    private final TextView view;

    public PlaceholderItem(Context context, RouterViewModel routerViewModel) {
        super(routerViewModel);
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        // Default text until setText replaces it.
        view.setText(R.string.base_live_teacher_not_in);
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getIdentity() {
        return "placeholder";
    }

    @Override
    public boolean isPlaceholderItem() {
        return true;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return SwitchableType.MainItem;
    }

    /** A presenter takes the main video: the placeholder leaves it, and the presenter its place. */
    public void onRemove() {
        // The next replaceVideoSync handed this placeholder puts that item where the placeholder
        // stood.
        leavePlace();
    }
}
