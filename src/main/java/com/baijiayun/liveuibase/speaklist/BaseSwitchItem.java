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
    /** Where the view stood when it left its place (parent, position, size): the next item there takes it. */
    private ViewGroup placeParent;
    private int placeIndex;
    private ViewGroup.LayoutParams placeParams;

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

    /** Takes the view out of its parent, keeping the place for the item that comes there next. */
    public void leavePlace() {
        View view = getView();
        if (!(view.getParent() instanceof ViewGroup)) return;
        placeParent = (ViewGroup) view.getParent();
        placeIndex = placeParent.indexOfChild(view);
        placeParams = view.getLayoutParams();
        placeParent.removeView(view);
    }

    /**
     * Takes the place (parent, position, size, status) of the other item's view, or of the place
     * it left; the main video's place makes this item the main video.
     */
    @Override
    public void replaceVideoSync(Switchable switchable) {
        if (switchable == null || switchable.getView() == null) return;
        View other = switchable.getView();
        ViewGroup parent;
        int index;
        ViewGroup.LayoutParams params;
        if (other.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) other.getParent();
            if (getView().getParent() == parent) parent.removeView(getView());
            index = parent.indexOfChild(other);
            params = other.getLayoutParams();
            parent.removeView(other);
        } else if (switchable instanceof BaseSwitchItem && ((BaseSwitchItem) switchable).placeParent != null) {
            BaseSwitchItem left = (BaseSwitchItem) switchable;
            parent = left.placeParent;
            index = Math.min(left.placeIndex, parent.getChildCount());
            params = left.placeParams;
            left.placeParent = null;
        } else {
            return;
        }
        View view = getView();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        parent.addView(view, index, params);
        status = switchable.getSwitchableStatus();
        if (routerViewModel.getMainVideoItem() == switchable) routerViewModel.setMainVideoItem(this);
    }
}
