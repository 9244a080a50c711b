package com.baijiayun.liveuibase.speaklist;

import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * What the speaker tiles share as Switchables: their status, and the moves between the speaker
 * list, the main video and the max screen, which go through the router.
 */
public abstract class BaseSwitchItem implements Switchable {
    protected final RouterViewModel routerViewModel;
    private SwitchableStatus status = SwitchableStatus.None;

    protected BaseSwitchItem(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public boolean isPlaceholderItem() {
        return false;
    }

    @Override
    public SwitchableStatus getSwitchableStatus() {
        return status;
    }

    @Override
    public void setSwitchableStatus(SwitchableStatus status) {
        this.status = status;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return SwitchableType.SpeakItem;
    }

    @Override
    public int getPositionInParent() {
        View view = getView();
        return view != null && view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : -1;
    }

    @Override
    public void switchToSpeakList() {
        status = SwitchableStatus.SpeakList;
    }

    @Override
    public void switchToMainScreen() {
        status = SwitchableStatus.MainVideo;
        routerViewModel.setMainVideoItem(this);
    }

    @Override
    public void switchToMaxScreen() {
        status = SwitchableStatus.MaxScreen;
        routerViewModel.getSwitch2MaxScreen().setValue(this);
    }

    /** Takes the place (parent, position, size, status) of the other item's view. */
    @Override
    public void replaceVideoSync(Switchable switchable) {
        if (switchable == null || switchable.getView() == null) return;
        View other = switchable.getView();
        if (!(other.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) other.getParent();
        int index = parent.indexOfChild(other);
        ViewGroup.LayoutParams params = other.getLayoutParams();
        parent.removeView(other);
        View view = getView();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        parent.addView(view, index, params);
        status = switchable.getSwitchableStatus();
    }
}
