/*
 * Keeps the speaker tiles in step with the room. positionHelper turns each change into ItemAction
 * lists, and takeItemActions applies them to the container through addSwitchable, removeSwitchable
 * or switchToMaxScreen. Remote changes arrive through one merged Rx stream started in initSuccess,
 * and local changes come through notifyLocalPlayableChange. Tiles are looked up by user id, and a
 * tile is created only when none is found for that id.
 */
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

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper;
import com.baijiayun.liveuibase.speaklist.SpeakItem;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.item.LocalItem;
import com.baijiayun.liveuibase.speaklist.item.RemoteItem;
import com.baijiayun.liveuibase.speaklist.item.SpeakerTile;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The speaker list: tiles in the subclass's container, placed by positionHelper. init(view) runs
 * when the view is created, initSuccess() after it once the room is there. The list follows the
 * room's speakers: the presenter's tile (a MainItem) goes where the subclass puts it, the main video.
 */
public abstract class BaseSpeakFragment extends Fragment {
    protected RouterViewModel routerViewModel;
    protected final ItemPositionHelper positionHelper = new ItemPositionHelper();
    /**
     * Cleared, not disposed, in onDestroyView, so the same container can take the subscription of
     * the next view.
     */
    private final CompositeDisposable speakerDisposables = new CompositeDisposable();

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
        // initSuccess runs here only when the room already exists; otherwise this method leaves it
        // for later.
        if (routerViewModel.isLiveRoomInitialized()) initSuccess();
    }

    protected void init(View view) {
    }

    /**
     * The room is there: this user's tile shows if the user already publishes or presents (the
     * teacher); the others' tiles come with the users on stage now, then as their media change.
     */
    protected void initSuccess() {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        LPRecorder recorder = liveRoom.getRecorder();
        // A user who already publishes gets a tile through the same path as later toggles. A
        // teacher gets a local tile even with nothing attached, placed straight through
        // positionHelper.
        if (publishesHere(recorder)) {
            notifyLocalPlayableChange(recorder.isVideoAttached(), recorder.isAudioAttached());
        } else if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            takeItemActions(positionHelper.processItemActions(createLocalPlayableItem()), true);
        }
        SpeakQueueVM speakQueue = liveRoom.getSpeakQueueVM();
        // The current active users are flattened into single media events and merged with publish
        // changes, so both reach notifyRemotePlayableChange on the main thread.
        speakerDisposables.add(Observable.merge(speakQueue.getObservableOfActiveUsers().flatMapIterable(list -> list),
                        speakQueue.getObservableOfMediaPublish())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyRemotePlayableChange));
        // Requested only after the subscription is in place, so a reply emitted for this request
        // reaches it.
        speakQueue.requestActiveUsers();
    }

    /**
     * A user's stream turned on or off (a phone camera's stands for its user): the user's tile
     * comes and plays it, or goes once none of the user's streams is on. This user's own tile
     * stays while this device publishes, or presents (the teacher's, as at entry).
     */
    protected void notifyRemotePlayableChange(IMediaModel media) {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        IUserModel user = media.getUser();
        boolean self = user.getUserId().equals(liveRoom.getCurrentUser().getUserId());
        boolean speaking = false;
        // The loop ORs over the whole queue and does not stop early. With entries for users A, B
        // and A, checking A gives true.
        for (IMediaModel other : liveRoom.getSpeakQueueVM().getSpeakQueueList()) {
            speaking |= user.getUserId().equals(other.getUser().getUserId());
        }
        SpeakItem item = positionHelper.getSpeakItemByIdentity(user.getUserId());
        // A tile is created only for a user found in the queue; an event for a user with neither a
        // tile nor a queue entry ends at the return below.
        if (item == null && speaking) {
            item = self ? createLocalPlayableItem() : createRemotePlayableItem(user);
            takeItemActions(positionHelper.processItemActions(item), true);
        }
        // With no tile the event ends here. Otherwise the tile plays this media before the removal
        // check, so even an event that ends with the tile removed hands it the media first.
        if (item == null) return;
        ((SpeakerTile) item.getView()).play(liveRoom.getPlayer(), media);
        // own keeps the tile of a teacher or of a user publishing from this device after they
        // leave the queue, like the tile initSuccess creates.
        boolean own = self && (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                || publishesHere(liveRoom.getRecorder()));
        if (!speaking && !own) takeItemActions(positionHelper.processUnActiveItem(item), true);
    }

    /** This device publishes its camera or microphone. */
    private static boolean publishesHere(LPRecorder recorder) {
        // False for a null recorder, so a room without one counts as not publishing.
        return recorder != null && (recorder.isVideoAttached() || recorder.isAudioAttached());
    }

    protected SpeakItem createRemotePlayableItem(IUserModel user) {
        RemoteItem item = new RemoteItem(requireContext(), routerViewModel, user);
        // Registered on the fragment's lifecycle so the item receives its lifecycle events.
        getLifecycle().addObserver(item);
        return item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speakerDisposables.clear();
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
        // A null audio flag counts as off. For example, (true, null) still places the tile for the
        // video alone.
        boolean audioOn = isAudioOn != null && isAudioOn;
        boolean teacher = routerViewModel.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
        if (item == null && (isVideoOn || audioOn)) item = createLocalPlayableItem();
        // A null item (both streams off and no tile) or a non-LocalItem under this id is left
        // alone.
        if (item instanceof LocalItem) {
            // With either stream on, the tile is placed through processItemActions. With both off,
            // a teacher's tile stays (null actions do nothing) and anyone else's goes.
            // refreshPlayable runs afterwards, so a new tile is already added when it learns its
            // streams.
            takeItemActions(isVideoOn || audioOn ? positionHelper.processItemActions(item)
                    : teacher ? null : positionHelper.processUnActiveItem(item), true);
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
        // Only the tile's streams are turned off, and the tile keeps its place.
        if (item instanceof LocalItem) ((LocalItem) item).refreshPlayable(false, false);
    }

    protected void takeItemActions(List<? extends ItemPositionHelper.ItemAction> actions) {
        takeItemActions(actions, false);
    }

    /**
     * checkPresenter reaches addSwitchable only; the base addSwitchable ignores it and leaves it
     * to subclasses.
     */
    protected void takeItemActions(List<? extends ItemPositionHelper.ItemAction> actions, boolean checkPresenter) {
        // A null list, as notifyLocalPlayableChange passes for a teacher, does nothing.
        if (actions == null) return;
        for (ItemPositionHelper.ItemAction action : actions) {
            // Every speakItem must be a Switchable; any other type throws ClassCastException here.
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
        // Detached from any earlier parent first, because ViewGroup.addView throws for a child
        // that already has one.
        if (child.getParent() instanceof ViewGroup) ((ViewGroup) child.getParent()).removeView(child);
        // A negative index appends, and an index past the end is clamped. For example, index 7 in
        // a container of 3 children inserts at 3.
        getSpeakContainer().addView(child, Math.min(index < 0 ? getSpeakContainer().getChildCount() : index, getSpeakContainer().getChildCount()), getSpeakLayoutParams());
    }

    protected void removeSwitchable(Switchable switchable) {
        // Only the view leaves the container; positionHelper is not updated here.
        getSpeakContainer().removeView(switchable.getView());
    }
}
