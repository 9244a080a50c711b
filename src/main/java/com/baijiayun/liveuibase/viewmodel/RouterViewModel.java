/*
 * Keeps the current room and a few plain flags, and holds one MutableLiveData for each event or
 * state that the room screen's parts exchange. One part sets a value and the others observe it
 * through the getter, which hands out the same instance every time. Apart from backgroundAudioOn,
 * which starts as true, every LiveData starts with no value, so observers receive nothing until
 * something is set. As with any LiveData, an observer that starts later receives the last value
 * set, so an action value stays deliverable until it is replaced.
 */
package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.liveuibase.speaklist.Switchable;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The room screen's router: the entered room, and the actions and states its parts (fragments,
 * windows, the activity) hand each other through LiveData. (Java, so that a member such as
 * isClassStarted serves callers that use it as a method and as a property.)
 */
public class RouterViewModel extends ViewModel {
    /**
     * Null until setLiveRoom is called. isLiveRoomInitialized and canOperateH5PPT check it, while
     * getLiveRoom returns it as it is.
     */
    private LiveRoom liveRoom;
    /**
     * Plain flags, false until set. Unlike the LiveData fields, changing them notifies no one.
     */
    private boolean isLiveEE;
    private boolean isLotterying;
    /**
     * A plain field, not LiveData: setting it notifies nobody, and getMainVideoItem returns null
     * until it is set.
     */
    private Switchable mainVideoItem;

    /** true once the room is entered and the room screen is up. */
    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    private final MutableLiveData<Unit> action2UpdateTheme = new MutableLiveData<>();
    /**
     * Starts null, not false, so code that reads it before the first update must treat null as not
     * started.
     */
    private final MutableLiveData<Boolean> isClassStarted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> broadcastStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> musicModeOn = new MutableLiveData<>();
    /**
     * The only LiveData with a starting value, so its observers receive true at once.
     */
    private final MutableLiveData<Boolean> backgroundAudioOn = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> showEyeCare = new MutableLiveData<>();

    /**
     * Unit-typed actions carry no data: observers react to the value being set. Setting
     * Unit.INSTANCE again delivers again, since LiveData dispatches every setValue, even one equal
     * to the last.
     */
    private final MutableLiveData<Unit> action2MenuDialog = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowAnnouncementFragment = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowPPTManager = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowBonusPointsWindow = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowQAInteractiveFragment = new MutableLiveData<>();
    private final MutableLiveData<Unit> action2Setting = new MutableLiveData<>();
    private final MutableLiveData<Unit> action2Share = new MutableLiveData<>();
    private final MutableLiveData<Unit> actionExit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> action2Discussion = new MutableLiveData<>();

    /**
     * A Pair keeps two fields in one update, so observers receive both together through getFirst
     * and getSecond.
     */
    private final MutableLiveData<Pair<Boolean, LPBJTimerModel>> showTimerShowy = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, Object>> showRollCall = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dismissRollCall = new MutableLiveData<>();
    private final MutableLiveData<Unit> startScreenShare = new MutableLiveData<>();

    private final MutableLiveData<Object> notifyLotteryEnd = new MutableLiveData<>();
    private final MutableLiveData<LPCommandLotteryModel> actionCommandLotteryStart = new MutableLiveData<>();
    /**
     * The lottery LiveData are separate from the isLotterying flag, and nothing here ties them
     * together, so whoever sets one updates the other.
     */
    private final MutableLiveData<LPLotteryResultModel> action2Lottery = new MutableLiveData<>();

    private final MutableLiveData<Pair<Boolean, Switchable>> switch2FullScreen = new MutableLiveData<>();
    private final MutableLiveData<Switchable> switch2MaxScreen = new MutableLiveData<>();
    /** false: leave full screen (the activity goes back to portrait). */
    private final MutableLiveData<Boolean> requestedOrientation = new MutableLiveData<>();
    private final MutableLiveData<Object> pptViewData = new MutableLiveData<>();
    /**
     * An Integer that is null until set, so unboxing getValue() before the first count throws.
     */
    private final MutableLiveData<Integer> speakListCount = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, Object>> interactiveIndex = new MutableLiveData<>();
    private final MutableLiveData<Switchable> removeMainVideo = new MutableLiveData<>();
    private final MutableLiveData<Unit> classEnd = new MutableLiveData<>();
    private final MutableLiveData<LPError> actionKickOut = new MutableLiveData<>();
    /**
     * Fed by showToast, which may be called from any thread.
     */
    private final MutableLiveData<String> actionShowToast = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldAttachVideo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> notifyLocalVideoChanged = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * Only stores the reference and notifies no one, so parts that already read getLiveRoom keep
     * the room they read.
     */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * True once setLiveRoom has been called with a room. Use it before getLiveRoom wherever the
     * room may not be set yet.
     */
    public boolean isLiveRoomInitialized() {
        return liveRoom != null;
    }

    public boolean isLiveEE() {
        return isLiveEE;
    }

    public void setLiveEE(boolean liveEE) {
        isLiveEE = liveEE;
    }

    public boolean isLotterying() {
        return isLotterying;
    }

    public void setLotterying(boolean lotterying) {
        isLotterying = lotterying;
    }

    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }

    /** Who may ask for the H5 courseware's operating right: a student of the room. */
    public boolean canOperateH5PPT() {
        // Also false before a room is set, so no one may ask until then.
        return liveRoom != null && !liveRoom.isTeacherOrAssistant();
    }

    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    public MutableLiveData<Unit> getAction2UpdateTheme() {
        return action2UpdateTheme;
    }

    /**
     * Named like the boolean getters but returns the LiveData itself. The current value comes from
     * getValue(), which is null before the first set.
     */
    public MutableLiveData<Boolean> isClassStarted() {
        return isClassStarted;
    }

    public MutableLiveData<Boolean> getBroadcastStatus() {
        return broadcastStatus;
    }

    /** Music mode (set in the settings), kept while the room is open. */
    public MutableLiveData<Boolean> isMusicModeOn() {
        return musicModeOn;
    }

    /** The room's sound goes on while the app is in the background (set in the settings). */
    public MutableLiveData<Boolean> isBackgroundAudioOn() {
        return backgroundAudioOn;
    }

    public MutableLiveData<Boolean> isShowEyeCare() {
        return showEyeCare;
    }

    public MutableLiveData<Unit> getAction2MenuDialog() {
        return action2MenuDialog;
    }

    public MutableLiveData<Boolean> getActionShowAnnouncementFragment() {
        return actionShowAnnouncementFragment;
    }

    public MutableLiveData<Boolean> getActionShowPPTManager() {
        return actionShowPPTManager;
    }

    public MutableLiveData<Boolean> getActionShowBonusPointsWindow() {
        return actionShowBonusPointsWindow;
    }

    public MutableLiveData<Boolean> getActionShowQAInteractiveFragment() {
        return actionShowQAInteractiveFragment;
    }

    public MutableLiveData<Unit> getAction2Setting() {
        return action2Setting;
    }

    public MutableLiveData<Unit> getAction2Share() {
        return action2Share;
    }

    public MutableLiveData<Unit> getActionExit() {
        return actionExit;
    }

    public MutableLiveData<Boolean> getAction2Discussion() {
        return action2Discussion;
    }

    public MutableLiveData<Pair<Boolean, LPBJTimerModel>> getShowTimerShowy() {
        return showTimerShowy;
    }

    public MutableLiveData<Pair<Integer, Object>> getShowRollCall() {
        return showRollCall;
    }

    public MutableLiveData<Boolean> getDismissRollCall() {
        return dismissRollCall;
    }

    public MutableLiveData<Unit> getStartScreenShare() {
        return startScreenShare;
    }

    public MutableLiveData<Object> getNotifyLotteryEnd() {
        return notifyLotteryEnd;
    }

    public MutableLiveData<LPCommandLotteryModel> getActionCommandLotteryStart() {
        return actionCommandLotteryStart;
    }

    public MutableLiveData<LPLotteryResultModel> getAction2Lottery() {
        return action2Lottery;
    }

    public MutableLiveData<Pair<Boolean, Switchable>> getSwitch2FullScreen() {
        return switch2FullScreen;
    }

    public MutableLiveData<Switchable> getSwitch2MaxScreen() {
        return switch2MaxScreen;
    }

    public MutableLiveData<Boolean> getRequestedOrientation() {
        return requestedOrientation;
    }

    public MutableLiveData<Object> getPptViewData() {
        return pptViewData;
    }

    public MutableLiveData<Integer> getSpeakListCount() {
        return speakListCount;
    }

    public MutableLiveData<Pair<Integer, Object>> getInteractiveIndex() {
        return interactiveIndex;
    }

    public MutableLiveData<Switchable> getRemoveMainVideo() {
        return removeMainVideo;
    }

    /** The class ended. */
    public MutableLiveData<Unit> getClassEnd() {
        return classEnd;
    }

    /** This user was kicked out of the room. */
    public MutableLiveData<LPError> getActionKickOut() {
        return actionKickOut;
    }

    public MutableLiveData<String> getActionShowToast() {
        return actionShowToast;
    }

    /** Asks the room screen to show a toast (from any thread). */
    public void showToast(String message) {
        // postValue hands the value to the main thread. If several toasts are posted before that
        // thread runs, observers receive only the last one.
        actionShowToast.postValue(message);
    }

    /** Whether this user's camera should be published. */
    public MutableLiveData<Boolean> getShouldAttachVideo() {
        return shouldAttachVideo;
    }

    /** This user's video was turned on (true) or off. */
    public MutableLiveData<Boolean> getNotifyLocalVideoChanged() {
        return notifyLocalVideoChanged;
    }
}
