package com.baijiayun.liveuibase.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper;
import com.baijiayun.liveuibase.speaklist.SpeakItem;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.item.LocalItem;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.List;

/**
 * The speaker list: tiles in the subclass's container, placed by positionHelper. init(view) runs
 * when the view is created, initSuccess() after it once the room is there.
 */
public abstract class BaseSpeakFragment extends Fragment {
    protected RouterViewModel routerViewModel;
    protected final ItemPositionHelper positionHelper = new ItemPositionHelper();

    public abstract int getLayoutId();

    protected abstract ViewGroup getSpeakContainer();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        init(view);
        if (routerViewModel.isLiveRoomInitialized()) initSuccess();
    }

    protected void init(View view) {
    }

    /** The room is there: this user's tile shows if the user already publishes. */
    protected void initSuccess() {
        LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        if (recorder != null && (recorder.isVideoAttached() || recorder.isAudioAttached())) {
            notifyLocalPlayableChange(recorder.isVideoAttached(), recorder.isAudioAttached());
        }
    }

    protected ConstraintLayout.LayoutParams getSpeakLayoutParams() {
        return new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected boolean enablePPTSwitchSpeakList() {
        return true;
    }

    protected boolean supportExtMedia() {
        return true;
    }

    /** This user's video or audio turned on or off: the local tile comes, changes or goes. */
    protected void notifyLocalPlayableChange(boolean isVideoOn, Boolean isAudioOn) {
        SpeakItem item = positionHelper.getSpeakItemByIdentity(routerViewModel.getLiveRoom().getCurrentUser().getUserId());
        boolean audioOn = isAudioOn != null && isAudioOn;
        if (item == null && (isVideoOn || audioOn)) item = createLocalPlayableItem();
        if (item instanceof LocalItem) {
            takeItemActions(isVideoOn || audioOn ? positionHelper.processItemActions(item) : positionHelper.processUnActiveItem(item));
            ((LocalItem) item).refreshPlayable(isVideoOn, audioOn);
        }
    }

    protected SpeakItem createLocalPlayableItem() {
        LocalItem item = new LocalItem(requireContext(), routerViewModel, routerViewModel.getLiveRoom().getCurrentUser());
        getLifecycle().addObserver(item);
        return item;
    }

    /** This user stops publishing. */
    protected void detachLocalAVideo() {
        SpeakItem item = positionHelper.getSpeakItemByIdentity(routerViewModel.getLiveRoom().getCurrentUser().getUserId());
        if (item instanceof LocalItem) ((LocalItem) item).refreshPlayable(false, false);
    }

    protected void takeItemActions(List<? extends ItemPositionHelper.ItemAction> actions) {
        takeItemActions(actions, false);
    }

    protected void takeItemActions(List<? extends ItemPositionHelper.ItemAction> actions, boolean checkPresenter) {
        if (actions == null) return;
        for (ItemPositionHelper.ItemAction action : actions) {
            Switchable switchable = (Switchable) action.speakItem;
            switch (action.action) {
                case ADD:
                    addSwitchable(switchable, action.value, checkPresenter);
                    break;
                case REMOVE:
                    removeSwitchable(switchable);
                    break;
                case FULLSCREEN:
                    switchable.switchToMaxScreen();
                    break;
            }
        }
    }

    protected void addSwitchable(Switchable switchable, int index, boolean checkPresenter) {
        addView(switchable.getView(), index, switchable);
    }

    protected void addView(View child, int index, Switchable switchable) {
        if (child.getParent() instanceof ViewGroup) ((ViewGroup) child.getParent()).removeView(child);
        getSpeakContainer().addView(child, Math.min(index < 0 ? getSpeakContainer().getChildCount() : index, getSpeakContainer().getChildCount()), getSpeakLayoutParams());
    }

    protected void removeSwitchable(Switchable switchable) {
        getSpeakContainer().removeView(switchable.getView());
    }
}
