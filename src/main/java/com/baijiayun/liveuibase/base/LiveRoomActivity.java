/*
 * Base activity of a live room. It owns the RouterViewModel and LiveRoomViewModel, enters the room
 * through a LoadingWindow, then hands the LiveRoom to both. Router actions are observed once,
 * before entering; room streams subscribed after entry go into roomDisposables, which a retry
 * clears and release disposes. Tools open as BaseWindow views placed in toolboxLayer by showWindow
 * and leave through destroyWindow, while the showy timer, lottery and error page are fragments in
 * containers given generated ids when needed. The template must set rootContainer before
 * enterRoom, because the loading view goes there.
 */
package com.baijiayun.liveuibase.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRollCallModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.liveuibase.base.BaseUIConstant.UploadType;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallWindow;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.AsCameraListener;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;
import com.baijiayun.liveuibase.databinding.UibaseLayoutResponderStudentPrepareTipBinding;
import com.baijiayun.liveuibase.listeners.LPRoomListener;
import com.baijiayun.liveuibase.loading.LoadingWindow;
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener;
import com.baijiayun.liveuibase.toolbox.livetimer.TimerPresenter;
import com.baijiayun.liveuibase.toolbox.livetimer.TimerShowyFragment;
import com.baijiayun.liveuibase.toolbox.livetimer.TimerWindow;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.PipHelper;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.utils.SkinInflateFactory;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.dialog.QuestionDialogFragment;
import com.baijiayun.liveuibase.viewmodel.LiveRoomViewModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Pair;
import kotlin.Unit;

/**
 * The room screen the templates extend. enterRoom() enters the room the Intent names (extra
 * "code": a join-code model, "sign": a sign model) behind the loading page; on success the
 * room goes into routerViewModel and the template's initView/observeSuccess run, then
 * actionNavigateToMain turns true. An error shows the error page, whose retry enters again.
 * The windows the room opens are shown in toolboxLayer. The classroom tools reach everyone: the
 * teacher's timer shows to the whole room, students get the roll call, red packets, awards (and
 * the "+N" bubble of bonus points at getBonusPointsAnchor) and web quizzes, and the teacher gets
 * the roll call's result. The toolbox's tools open the same windows in each room that offers the
 * toolbox (ToolboxWindow.OnClickListener).
 */
public abstract class LiveRoomActivity extends LiveRoomBaseActivity implements RouterListener, AsCameraListener, ToolboxWindow.OnClickListener {
    /**
     * Shared through the activity's ViewModelProvider with the fragments and windows that ask for
     * it; it holds the LiveRoom once the room is entered.
     */
    public RouterViewModel routerViewModel;
    public LiveRoomViewModel liveRoomViewModel;
    protected SkinInflateFactory skinInflateFactory;

    /**
     * Must be set before enterRoom. The loading view and the error page go into it, and so does
     * the lottery when there is no lotteryContainer.
     */
    protected ViewGroup rootContainer;
    protected ViewGroup marqueeContainer;
    /**
     * Null until the template sets it; until then showWindow does nothing.
     */
    protected BaseLayer toolboxLayer;
    /**
     * Container of the showy timer; it gets a generated id if it has none.
     */
    protected View timerShowyFragmentAssignParentView;
    /**
     * While this is null, the quick answer's button is never shown.
     */
    protected ViewGroup responderButtonContainer;
    /** Where the template shows a lottery's result (a FrameLayout over the room); null: over rootContainer. */
    protected ViewGroup lotteryContainer;

    /**
     * Released in release() together with the animators, so the marquee stops when the screen
     * goes.
     */
    protected Disposable disposeOfMarquee, disposeOfMarqueeDouble;
    protected View marqueeBlinkTextView, marqueeBlinkDoubleTextView;
    protected Animator marqueeAnimator, marqueeAnimatorDouble;

    /**
     * Each window field holds the window shown last, which may already be destroyed; the show
     * methods either check isDestroy or destroy the old window before making a new one.
     */
    protected BaseWindow responderWindow;
    protected BaseWindow redPacketPublishWindow;
    protected BaseWindow adminAnswererWindow;
    protected BaseWindow answererWindow;
    protected ResponderRobButton responderRobButton;
    protected View responderPrepareTip;
    protected Disposable disposeOfResponderPrepare;
    /**
     * Kept while its roll call runs, even when closed, so showRollCall can add the same window
     * back (see dismissRollCall).
     */
    protected AdminRollCallWindow adminRollCallWindow;
    protected BaseWindow rollCallWindow;
    protected TimerWindow timerWindow;
    /**
     * Presenter of the running showy timer; showTimer takes its model for the teacher's window.
     */
    protected TimerPresenter showyTimerPresenter;
    protected Fragment timerShowyFragment;
    protected PipHelper pipHelper;
    protected ScreenShareHelper screenShareHelper;

    private LoadingWindow loadingWindow;
    /**
     * The room being entered, kept so release and reEnterRoom can quit it before the router has a
     * room.
     */
    private LiveRoom enteringRoom;
    private ErrorFragment errorFragment;
    private View eyeCareFilter;
    /**
     * Makes observeActions run once, so a retry's enterRoom does not add a second set of
     * observers.
     */
    private boolean actionsObserved;
    private boolean showTechSupport;
    /**
     * Room subscriptions made after entry. clear on a retry keeps the composite usable; dispose in
     * release ends it for good.
     */
    private final CompositeDisposable roomDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so every fragment or window that asks the activity's provider
        // gets these same instances.
        ViewModelProvider provider = new ViewModelProvider(this);
        routerViewModel = provider.get(RouterViewModel.class);
        liveRoomViewModel = provider.get(LiveRoomViewModel.class);
        skinInflateFactory = new SkinInflateFactory(this);
        pipHelper = new PipHelper(this);
    }

    /** Full screen, no title: call before super.onCreate. */
    protected void initFullScreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void setRootContainer(ViewGroup rootContainer) {
        this.rootContainer = rootContainer;
    }

    protected void setMarqueeContainer(ViewGroup marqueeContainer) {
        this.marqueeContainer = marqueeContainer;
    }

    /** Enters the room of the Intent's "code" or "sign" model behind the loading page. */
    protected void enterRoom() {
        if (!actionsObserved) {
            actionsObserved = true;
            observeActions();
        }
        // Both extras are read. A join-code model wins when both are present, and with neither of
        // the right type the screen finishes.
        Serializable code = getIntent().getSerializableExtra("code");
        Serializable sign = getIntent().getSerializableExtra("sign");
        // Every call, retries included, makes a new loading window; its view covers rootContainer
        // until removeLoading.
        loadingWindow = new LoadingWindow(this);
        rootContainer.addView(loadingWindow.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        OnLoadingCompleteListener listener = new OnLoadingCompleteListener() {
            @Override
            public void onLoadingSteps(int step, int totalSteps) {
            }

            @Override
            public void onLoadingComplete(LiveRoom liveRoom) {
                // Where the partner config asks for it, the device check runs before the room shows.
                if (liveRoom.getPartnerConfig().enableDeviceCheck && loadingWindow != null) {
                    // The device check runs inside the loading window, so the loading view stays
                    // until showRoom removes it.
                    loadingWindow.checkDevice(() -> showRoom(liveRoom));
                } else {
                    showRoom(liveRoom);
                }
            }

            private void showRoom(LiveRoom liveRoom) {
                if (isDestroyed()) {
                    // The screen went while entering: the room is left again.
                    liveRoom.quitRoom();
                    return;
                }
                // The loading view goes first, so it does not cover the room's views.
                removeLoading();
                // The room is set on both view models before initView, so the template's views and
                // observers already find it.
                routerViewModel.setLiveRoom(liveRoom);
                liveRoomViewModel.setLiveRoom(liveRoom);
                initView();
                observeSuccess();
                // Runs after observeSuccess; the login conflict stream joins the same
                // roomDisposables, and the error listener is set on the room.
                initLiveRoomListener();
                // Set last, once the room is fully wired.
                routerViewModel.getActionNavigateToMain().setValue(true);
                // The host's marquee runs over the room for students (once the container has its size).
                if (!liveRoom.isTeacherOrAssistant() && marqueeContainer != null) marqueeContainer.post(() -> startMarqueeTape());
            }

            @Override
            public void onLoadingError(LPError error) {
                // An error that arrives after the screen is destroyed is dropped.
                if (isDestroyed()) return;
                removeLoading();
                // showError picks the page from the error's code; the page's retry comes back
                // through reEnterRoom.
                showError(error);
            }
        };
        if (code instanceof LPJoinCodeEnterRoomModel) {
            // The returned room is kept in enteringRoom, so release or a retry can quit it before
            // it reaches the router.
            enteringRoom = loadingWindow.enterRoom((LPJoinCodeEnterRoomModel) code, listener);
        } else if (sign instanceof LPSignEnterRoomModel) {
            enteringRoom = loadingWindow.enterRoom((LPSignEnterRoomModel) sign, listener);
        } else {
            // With no usable extra there is nothing to enter, so the screen closes.
            removeLoading();
            finish();
        }
    }

    private void removeLoading() {
        // Calling this again does nothing, because loadingWindow is then null.
        if (loadingWindow != null && loadingWindow.view.getParent() != null) {
            ((ViewGroup) loadingWindow.view.getParent()).removeView(loadingWindow.view);
        }
        loadingWindow = null;
    }

    /** The template's views once the room is entered. */
    protected void initView() {
    }

    /** The actions of the router: exit, share, Q&A. Runs once, before the room is entered. */
    protected void observeActions() {
        // The observers follow this activity's lifecycle and receive each value set on the
        // router's LiveData.
        routerViewModel.getActionExit().observe(this, unit -> exit());
        routerViewModel.getAction2Share().observe(this, unit -> navigateToShare());
        routerViewModel.getActionShowToast().observe(this, message -> new com.baijiayun.liveuibase.utils.ToastUtil(this).setText(message).create().show());
        // A kick-out goes through showError, whose code picks the finish page.
        routerViewModel.getActionKickOut().observe(this, this::showError);
        // Only true opens the Q&A; false or null is ignored.
        routerViewModel.getActionShowQAInteractiveFragment().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) navigateToQAInteractive();
        });
        // Both roll call actions lead to the methods below, so the toolbox click and the room
        // stream open windows the same way.
        routerViewModel.getShowRollCall().observe(this, this::showRollCall);
        routerViewModel.getDismissRollCall().observe(this, this::dismissRollCall);
        routerViewModel.getStartScreenShare().observe(this, unit -> startScreenShare());
        routerViewModel.isShowEyeCare().observe(this, this::showEyeCare);
    }

    /** Eye care: a warm filter drawn over the whole room (touches pass through it), or taken off. */
    protected void showEyeCare(Boolean show) {
        // The filter is added as the last child of the content view, so it draws above everything
        // the activity has set.
        ViewGroup content = findViewById(android.R.id.content);
        if (Boolean.TRUE.equals(show)) {
            // A second true adds no second filter.
            if (eyeCareFilter != null) return;
            eyeCareFilter = new View(this);
            eyeCareFilter.setBackgroundColor(ContextCompat.getColor(this, R.color.base_eye_care_filter));
            content.addView(eyeCareFilter, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (eyeCareFilter != null) {
            content.removeView(eyeCareFilter);
            eyeCareFilter = null;
        }
    }

    /** The toolbox's screen share: the helper asks for the permissions and the capture, then shows its controls. */
    protected void startScreenShare() {
        // The helper is made once and reused; onResume, onStop, onActivityResult and onDestroy
        // reach it only once it exists.
        if (screenShareHelper == null) {
            screenShareHelper = new ScreenShareHelper(this, getLiveRoom());
            screenShareHelper.setScreenShareListener(new ScreenShareHelper.ScreenShareListener() {
                @Override
                public void onScreenShareState(LPConstants.LPScreenShareState state) {
                }

                @Override
                public void onScreenShareStop() {
                    // When the helper reports that the share stopped, it is told to stop
                    // capturing.
                    screenShareHelper.stopScreenCapture();
                }
            });
        }
        screenShareHelper.startScreenCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenShareHelper != null) screenShareHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwarded after super.onStop, like the other lifecycle calls to the helper.
        if (screenShareHelper != null) screenShareHelper.onStop();
        // With the background audio off (settings), the room's sound stops while the app is in the background.
        if (routerViewModel.isLiveRoomInitialized() && Boolean.FALSE.equals(routerViewModel.isBackgroundAudioOn().getValue())) {
            // Paired with onStart, which unmutes under the same condition; a null setting leaves
            // the sound alone in both.
            routerViewModel.getLiveRoom().getPlayer().muteAllRemoteAudio(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the screen share helper, whatever its request code.
        if (screenShareHelper != null) screenShareHelper.onActivityResult(requestCode, resultCode, data);
        // Only results whose request code is an UploadType are handled here. The request code also
        // selects the upload type in the map.
        if (resultCode == RESULT_OK && UploadType.containsValue(requestCode) && data != null && data.getData() != null) {
            try {
                // FileUtil turns the picked content URI into a file path.
                String path = FileUtil.getPath(this, data.getData());
                // A null path means the URI could not be resolved to a file. A toast is shown
                // and nothing is uploaded.
                if (path == null) {
                    UtilsKt.showToastMessage(this, getString(R.string.live_file_not_exist));
                    return;
                }
                Map<UploadType, String> map = new HashMap<>();
                // valueOf is not null here because containsValue already matched the code; for
                // example, code 10001 maps TYPE_DOC to the path.
                map.put(UploadType.valueOf(requestCode), path);
                onUpload(map);
            } catch (Exception e) {
                UtilsKt.showToastMessage(this, getString(R.string.live_load_file_error));
                e.printStackTrace();
            }
        }
    }

    /** The files the courseware window's picker chose, by upload type: the room hands them to its window. */
    protected void onUpload(Map<UploadType, String> uploadPath) {
    }

    /** After the room is entered: the class state follows the room. */
    protected void observeSuccess() {
        // Not null here: showRoom set the router's room before calling this.
        LiveRoom liveRoom = getLiveRoom();
        // Each stream is moved to the main thread because it writes LiveData with setValue, which
        // has to run there.
        roomDisposables.add(liveRoom.getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> routerViewModel.isClassStarted().setValue(true)));
        // A class end both clears the started flag and posts one Unit for observers of the end
        // itself.
        roomDisposables.add(liveRoom.getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    routerViewModel.isClassStarted().setValue(false);
                    routerViewModel.getClassEnd().setValue(kotlin.Unit.INSTANCE);
                }));
        // A kick-out goes through the router, and its observer in observeActions shows the error
        // page.
        roomDisposables.add(liveRoom.getOnlineUserVM().getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> routerViewModel.getActionKickOut().setValue(error)));
        ToolBoxVM toolBox = liveRoom.getToolBoxVM();
        // The pair's first value says whether the showy timer shows; an end carries (false, null)
        // and no model.
        roomDisposables.add(toolBox.getObservableOfTimerStart().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> routerViewModel.getShowTimerShowy().setValue(new Pair<>(true, model))));
        roomDisposables.add(toolBox.getObservableOfTimerEnd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> routerViewModel.getShowTimerShowy().setValue(new Pair<>(false, null))));
        // The role decides which of the two sets of streams this user subscribes to.
        if (liveRoom.isTeacherOrAssistant()) {
            roomDisposables.add(toolBox.getObservableOfRollCallResult().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showRollCallResult));
        } else {
            // A student gets the roll call, red packets, awards and web quizzes, the teacher's
            // answer sheet and the quick answer's button.
            roomDisposables.add(toolBox.getObservableOfRollCall().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> routerViewModel.getShowRollCall().setValue(new Pair<>(model.duration, model))));
            // Red packets open RedPacketFragment directly, not through the router.
            roomDisposables.add(liveRoom.getObservableOfRedPacket().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showRedPacket));
            // Only awards whose to list holds this user's number are shown; an award with no value
            // or no list is dropped.
            roomDisposables.add(liveRoom.getObservableOfAward().observeOn(AndroidSchedulers.mainThread())
                    .filter(award -> award.value != null && award.value.to != null && award.value.to.contains(liveRoom.getCurrentUser().getNumber()))
                    .subscribe(this::showAward));
            roomDisposables.add(toolBox.getObservableOfQuizStart().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showQuiz));
            // Answer sheets and the quick answer's start and end go straight to this screen's
            // methods.
            roomDisposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerStart().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showAnswerer));
            // The countdown is the wait in seconds before the button may be grabbed; 0 or less
            // enables it at once.
            roomDisposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerRacerStart().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> showResponderRobButton(model.countdown)));
            roomDisposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> removeResponderRobButton()));
            // The lotteries: a command lottery's start, and a lottery's end with its result.
            roomDisposables.add(liveRoom.getToolBoxVM().getObservableOfCommandLotteryStart().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> routerViewModel.getActionCommandLotteryStart().setValue(model)));
            // One lottery result is written to two LiveData, then the result panel is added unless
            // one is already there.
            roomDisposables.add(liveRoom.getToolBoxVM().getObservableOfLottery().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        routerViewModel.getAction2Lottery().setValue(result);
                        routerViewModel.getNotifyLotteryEnd().setValue(result);
                        showLottery();
                    }));
        }
        // The live core has no relay of another room's class, so this room is never relaying.
        routerViewModel.getBroadcastStatus().setValue(false);
    }

    /** Shows the lottery's result panel over the room (it follows routerViewModel.action2Lottery). */
    protected void showLottery() {
        ViewGroup container = lotteryContainer != null ? lotteryContainer : rootContainer;
        // A container without an id gets a generated one, because fragments are added by container
        // id.
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        // Any fragment already in the container blocks the panel, for example the error page when
        // the fallback rootContainer is used.
        if (getSupportFragmentManager().findFragmentById(container.getId()) != null) return;
        getSupportFragmentManager().beginTransaction().add(container.getId(), new LotteryFragment()).commitAllowingStateLoss();
    }

    /** Shows the answer sheet the teacher published (a new sheet replaces the one shown). */
    protected void showAnswerer(LPAnswerModel answerModel) {
        // destroyWindow ignores null, so the first sheet needs no check.
        destroyWindow(answererWindow);
        answererWindow = new AnswererWindow(this, answerModel);
        // Centred at the full screen width, with the height set by the content.
        showWindow(answererWindow, getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Shows the quick answer's button in responderButtonContainer; it can be grabbed after countdown seconds. */
    protected void showResponderRobButton(int countdown) {
        // Any earlier button, tip and countdown are removed first, so a new race never shows two
        // buttons.
        removeResponderRobButton();
        // Without a container the old button is still removed, but no new one appears.
        if (responderButtonContainer == null) return;
        responderRobButton = new ResponderRobButton(this);
        responderRobButton.setText(R.string.base_responder_rob);
        responderRobButton.setBackgroundResource(R.drawable.base_responder_rob_bg);
        // With countdown 3 the button starts disabled; with 0 or less it is enabled and no tip is
        // added.
        responderRobButton.setEnabled(countdown <= 0);
        // A tap sends the request and removes the button, so this button can send it only once.
        responderRobButton.setOnClickListener(v -> {
            getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate();
            removeResponderRobButton();
        });
        responderButtonContainer.addView(responderRobButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        responderButtonContainer.setVisibility(View.VISIBLE);
        // Kept in a local, so the posted and countdown lambdas keep this button even after the
        // field is replaced.
        ResponderRobButton button = responderRobButton;
        // Posted, so the button has been laid out and has its size before it is placed at random
        // inside the container.
        button.post(() -> button.changePositionRandom(responderButtonContainer));
        if (countdown > 0) {
            // "Get ready": the seconds until the button may be grabbed.
            UibaseLayoutResponderStudentPrepareTipBinding tip = UibaseLayoutResponderStudentPrepareTipBinding.inflate(getLayoutInflater());
            tip.responderStudentCountingDown.setText(getString(R.string.base_responder_prepare_tip, countdown));
            responderPrepareTip = tip.getRoot();
            responderButtonContainer.addView(responderPrepareTip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // Each value redraws the tip with the seconds left; once left is 0 or less, the tip is
            // removed and the button enabled.
            disposeOfResponderPrepare = RxUtils.countdown(countdown).subscribe(left -> {
                tip.responderStudentCountingDown.setText(getString(R.string.base_responder_prepare_tip, left));
                if (left > 0) return;
                responderButtonContainer.removeView(tip.getRoot());
                button.setEnabled(true);
            });
        }
    }

    /**
     * Each view step checks for a null view or parent, so calling this when nothing is shown
     * changes nothing.
     */
    protected void removeResponderRobButton() {
        // Disposed first, so the countdown cannot touch the views removed below.
        RxUtils.dispose(disposeOfResponderPrepare);
        if (responderPrepareTip != null && responderPrepareTip.getParent() != null) {
            ((ViewGroup) responderPrepareTip.getParent()).removeView(responderPrepareTip);
        }
        responderPrepareTip = null;
        if (responderRobButton != null && responderRobButton.getParent() != null) {
            ((ViewGroup) responderRobButton.getParent()).removeView(responderRobButton);
        }
        responderRobButton = null;
    }

    /**
     * The room's errors show the error page; a login elsewhere asks the host's conflict listener,
     * whose callback's exit leaves the room (without one, the room just leaves).
     */
    protected void initLiveRoomListener() {
        LiveRoom liveRoom = getLiveRoom();
        // Run on the UI thread, because showError changes views and fragments.
        liveRoom.setOnLiveRoomListener(error -> runOnUiThread(() -> showError(error)));
        roomDisposables.add(liveRoom.getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    LPRoomListener.RoomEnterConflictListener listener = getEnterRoomConflictListener();
                    if (listener == null) {
                        finish();
                        return;
                    }
                    // The listener decides: its exit finishes the screen, and its cancel keeps the
                    // user in the room.
                    listener.onConflict(this, model.getConflictEndType(), new LPRoomListener.LPRoomExitCallback() {
                        @Override
                        public void exit() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }));
    }

    /** Leaving: the host's exit listener decides (its callback's exit finishes); without one, finish. */
    protected void exit() {
        LPRoomListener.LPRoomExitListener listener = getRoomExitListener();
        if (listener == null) {
            finish();
            return;
        }
        // The listener receives this activity; its cancel leaves the room open and everything as
        // it was.
        listener.onRoomExit(this, new LPRoomListener.LPRoomExitCallback() {
            @Override
            public void exit() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    protected void removeObservers() {
    }

    /** Leaves the room and drops what the room screen holds. */
    protected void release() {
        // After dispose, anything added to the composite is disposed at once, so release belongs
        // at the screen's end.
        roomDisposables.dispose();
        RxUtils.dispose(disposeOfMarquee);
        RxUtils.dispose(disposeOfMarqueeDouble);
        RxUtils.dispose(disposeOfResponderPrepare);
        // Cancelled so their infinite repeat ends with the screen.
        if (marqueeAnimator != null) marqueeAnimator.cancel();
        if (marqueeAnimatorDouble != null) marqueeAnimatorDouble.cancel();
        // Before entry completes the router has no room, so the room still loading is quit
        // instead.
        LiveRoom liveRoom = routerViewModel.isLiveRoomInitialized() ? routerViewModel.getLiveRoom() : enteringRoom;
        if (liveRoom != null) liveRoom.quitRoom();
    }

    /** With the background audio off (settings), the room's sound comes back when the app does. */
    @Override
    protected void onStart() {
        super.onStart();
        if (routerViewModel.isLiveRoomInitialized() && Boolean.FALSE.equals(routerViewModel.isBackgroundAudioOn().getValue())) {
            routerViewModel.getLiveRoom().getPlayer().muteAllRemoteAudio(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The screen share helper is torn down before release quits the room.
        if (screenShareHelper != null) screenShareHelper.onDestroy();
        removeObservers();
        // Runs after removeObservers and before super.onDestroy, so the room is quit as the screen
        // is destroyed.
        release();
        super.onDestroy();
    }

    protected void navigateToQAInteractive() {
    }

    /**
     * The roll call: -1 opens the teacher's window (shown again while its roll call runs),
     * otherwise a student's for that many seconds.
     */
    protected void showRollCall(Pair<Integer, Object> rollCall) {
        // -1 comes from onRollCallClick; the student stream passes the model's duration instead.
        if (rollCall.getFirst() == -1) {
            // A missing or destroyed window is replaced; a live one is reused with its state.
            if (adminRollCallWindow == null || adminRollCallWindow.isDestroy()) adminRollCallWindow = new AdminRollCallWindow(this);
            // Added to the layer only when its view has no parent, so it is never added twice.
            if (adminRollCallWindow.view.getParent() == null) {
                showWindow(adminRollCallWindow, DisplayUtils.dip2px(this, 300f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            return;
        }
        // A new student roll call replaces any that is shown; for example, a duration of 30 opens
        // a fresh 30-second window.
        destroyWindow(rollCallWindow);
        rollCallWindow = new RollCallWindow(this, rollCall.getFirst());
        showWindow(rollCallWindow, DisplayUtils.dip2px(this, 300f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Closes the teacher's (isAdmin) or the student's roll call; the teacher's is kept while it runs. */
    protected void dismissRollCall(Boolean isAdmin) {
        // Both false and null close the student's window.
        if (!Boolean.TRUE.equals(isAdmin)) {
            destroyWindow(rollCallWindow);
            rollCallWindow = null;
        } else if (UtilsKt.getRollCallStatus() == RollCallStatus.Going && adminRollCallWindow != null) {
            // While the roll call runs, the window only leaves the layer and stays in
            // adminRollCallWindow, so showRollCall can add it back.
            if (toolboxLayer != null) toolboxLayer.removeWindow(adminRollCallWindow);
            destroyWindow(null); // nothing to destroy: the room tidies its emptied layer
        } else {
            // Otherwise the window is destroyed and forgotten, so the next click builds a new one.
            destroyWindow(adminRollCallWindow);
            adminRollCallWindow = null;
        }
    }

    /** The roll call this teacher started ended. */
    protected void showRollCallResult(LPRollCallModel result) {
        // The status is set to End first, so a later dismiss destroys the window instead of
        // keeping it.
        UtilsKt.setRollCallStatus(RollCallStatus.End);
        // A window that is missing or already destroyed gets no result.
        if (adminRollCallWindow != null && !adminRollCallWindow.isDestroy()) adminRollCallWindow.showResult(result);
    }

    protected void showRedPacket(LPRedPacketModel redPacket) {
        RedPacketFragment.show(this, getLiveRoom(), redPacket);
    }

    /** The teacher gave this student an award: a point more. */
    protected void showAward(LPInteractionAwardModel award) {
        new ToastUtil(this).setIcon(R.drawable.bjy_ic_bonus_points).setText(getString(R.string.base_award_praise)).create().show();
        // Each award adds exactly one point to the bubble, whatever the award model holds.
        showBonusPointsAdd(1);
    }

    /** Where the "+N" bubble of bonus points shows: the room's entry to its bonus points (null: none). */
    protected View getBonusPointsAnchor() {
        return null;
    }

    /** The "+N" bubble at the bonus points' entry (a tap opens the bonus points). */
    protected void showBonusPointsAdd(int count) {
        View anchor = getBonusPointsAnchor();
        // With no anchor, or with bonus points turned off in the room, nothing shows.
        if (anchor == null || !getLiveRoom().getToolBoxVM().enableUseBonusPoints()) return;
        BonusPointsPopupWindow popup = new BonusPointsPopupWindow(this, count);
        // A tap dismisses the bubble and asks, through the router, for the bonus points window.
        popup.setClickListener(v -> {
            popup.dismiss();
            routerViewModel.getActionShowBonusPointsWindow().setValue(true);
        });
        popup.show(anchor);
    }

    /** The web quiz the room server sent, on its page; the page's close ends it. */
    protected void showQuiz(String url) {
        QuestionDialogFragment quiz = QuestionDialogFragment.newInstance(url);
        // Only a submit (true) shows a toast; any other result shows nothing.
        quiz.setOnSubmitQuestionListener(submit -> {
            if (submit) routerViewModel.showToast(getString(R.string.base_quiz_submitted));
        });
        // showDialogFragment skips a quiz that is already added and tags it with its class name.
        showDialogFragment(quiz);
    }

    protected void navigateToShare() {
    }

    // region the toolbox's tools (ToolboxWindow.OnClickListener) and the windows they open

    /** Closes the room's toolbox window as a tool opens (a room whose toolbox is a window overrides this). */
    protected void closeToolbox() {
    }

    @Override
    public boolean isClickable() {
        // Before class starts, every tool asking here is refused with a toast.
        if (!getLiveRoom().isClassStarted()) {
            UtilsKt.showToastMessage(this, getString(R.string.base_class_not_start_tips));
            return false;
        }
        return true;
    }

    @Override
    public void onTimerClick() {
        closeToolbox();
        // With null, showTimer uses the running timer's model or an empty one.
        showTimer(null);
    }

    @Override
    public void onAnswererClick() {
        closeToolbox();
        // The answerer window is made once and kept, so it is not added again when its view is
        // already in the layer.
        if (adminAnswererWindow == null) {
            adminAnswererWindow = new AdminAnswererWindow(this);
        }
        adminAnswererWindow.setAllowTouch(false);
        // toolboxLayer must be set here; -1 means the window's view is not in the layer yet.
        if (toolboxLayer.indexOfChild(adminAnswererWindow.view) == -1) {
            // An edge window, as wide as the layer, with a fixed height from resources.
            showWindow(adminAnswererWindow, getResources().getDimensionPixelSize(R.dimen.bjy_base_default_answer_teacher_height));
        }
    }

    @Override
    public void onBrowserClick() {
    }

    @Override
    public void onTurntableClick() {
    }

    @Override
    public void onSmallBlackboardClick() {
    }

    @Override
    public void onResponderClick() {
        closeToolbox();
        showResponderWindow();
    }

    @Override
    public void onRedPacketClick() {
        closeToolbox();
        showRedPacketPublish();
    }

    @Override
    public void onRollCallClick() {
        closeToolbox();
        // -1 marks the teacher's roll call, and showRollCall picks the window from it.
        routerViewModel.getShowRollCall().setValue(new Pair<>(-1, null));
    }

    @Override
    public void onScreenShareClick() {
        closeToolbox();
        // A true broadcast status is refused with a toast; false or null starts the share through
        // the router.
        if (Boolean.TRUE.equals(routerViewModel.getBroadcastStatus().getValue())) {
            UtilsKt.showToastMessage(this, getString(R.string.bjy_live_broadcast_operate_tip));
            return;
        }
        routerViewModel.getStartScreenShare().setValue(Unit.INSTANCE);
    }

    protected void showResponderWindow() {
        // A live window is kept, so repeated clicks never open a second one.
        if (responderWindow != null && !responderWindow.isDestroy()) {
            return;
        }
        responderWindow = new ResponderWindow(this);
        responderWindow.setAllowTouch(false);
        // An edge window 232dp high, as wide as the layer.
        showWindow(responderWindow, DisplayUtils.dip2px(this, 232f));
    }

    protected void showRedPacketPublish() {
        if (redPacketPublishWindow != null && !redPacketPublishWindow.isDestroy()) {
            return;
        }
        // The same rule as the responder window: one live window at a time, at the edge and 350dp
        // high.
        redPacketPublishWindow = new RedPacketPublishWindow(this);
        redPacketPublishWindow.setAllowTouch(false);
        showWindow(redPacketPublishWindow, DisplayUtils.dip2px(this, 350f));
    }

    /** The teacher's timer window, set from the model (a running timer's own model first). */
    protected void showTimer(LPBJTimerModel timerModel) {
        // A running showy timer's model takes priority over the argument, and the argument takes
        // priority over an empty model.
        LPBJTimerModel timerModelCopy = timerModel != null ? timerModel : new LPBJTimerModel();
        if (showyTimerPresenter != null && showyTimerPresenter.getLpbjTimerModel() != null) {
            timerModelCopy = showyTimerPresenter.getLpbjTimerModel();
        }
        // The model is chosen before this check, but an open window keeps its own model and the
        // chosen one is dropped.
        if (timerWindow != null && !timerWindow.isDestroy()) {
            return;
        }
        timerWindow = new TimerWindow(this);
        // A room that draws the windows' shadow around its layer (the EE room) keeps the window's own off.
        timerWindow.setNeedShowShadow(false);

        TimerPresenter timerPresenter = new TimerPresenter();
        timerPresenter.setTimerModel(timerModelCopy);
        // The presenter gets the router here without subscribe, unlike bindVP.
        timerPresenter.setRouter(routerViewModel);
        timerPresenter.setIsSetting(true);
        // Presenter and window point at each other: setView here and setPresenter below, both
        // before the window is shown.
        timerPresenter.setView(timerWindow);

        timerWindow.setPresenter(timerPresenter);
        timerWindow.setAllowMove(false);
        showWindow(timerWindow, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // endregion

    /** Shows the window at the layer's edge, the layer's width and windowHeight high. */
    protected void showWindow(BaseWindow window, int windowHeight) {
        // With center set to false, windowWidth is ignored. Edge windows always use the full width
        // of the layer.
        showWindow(window, 0, windowHeight, false);
    }

    /** Shows the window in toolboxLayer, centred or at the edge. */
    public void showWindow(BaseWindow window, int windowWidth, int windowHeight, boolean center) {
        // Nothing is shown without a window or a layer.
        if (window == null || toolboxLayer == null) return;
        // With center true, width 900 and height WRAP_CONTENT, the window is 900px wide in the
        // middle; with center false it spans the layer at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(center ? windowWidth : ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        params.gravity = center ? android.view.Gravity.CENTER : android.view.Gravity.BOTTOM;
        // addView needs a view without a parent, so callers that reuse a window check that first
        // (see onAnswererClick and showRollCall).
        toolboxLayer.addView(window.view, params);
    }

    public void destroyWindow(BaseWindow window) {
        if (window == null) return;
        // The view leaves the layer before the window is destroyed; the caller clears its own
        // field.
        if (toolboxLayer != null) toolboxLayer.removeWindow(window);
        window.onDestroy();
    }

    /** Shows the room's timer to everyone (over timerShowyFragmentAssignParentView), from the model's time. */
    protected void showTimerShowy(LPBJTimerModel timerModel) {
        // Any running showy timer and its presenter are torn down first.
        closeTimer();
        if (timerShowyFragmentAssignParentView == null) return;
        // The id is generated when needed, because the fragment is added by container id.
        if (timerShowyFragmentAssignParentView.getId() == View.NO_ID) timerShowyFragmentAssignParentView.setId(View.generateViewId());
        showyTimerPresenter = new TimerPresenter();
        showyTimerPresenter.setTimerModel(timerModel);
        showyTimerPresenter.setRouter(routerViewModel);
        TimerShowyFragment fragment = new TimerShowyFragment();
        fragment.setPresenter(showyTimerPresenter);
        timerShowyFragment = fragment;
        // replace clears whatever fragment sits in that container.
        replaceFragment(timerShowyFragmentAssignParentView.getId(), fragment);
    }

    protected void closeTimer() {
        if (timerShowyFragment != null && timerShowyFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(timerShowyFragment).commitAllowingStateLoss();
        }
        // The presenter is destroyed even if its fragment was never added.
        if (showyTimerPresenter != null) showyTimerPresenter.destroy();
        // Both fields are cleared, so showTimer afterwards falls back to its argument or an empty
        // model.
        timerShowyFragment = null;
        showyTimerPresenter = null;
    }

    /** Pairs a view with its presenter: the presenter gets the router and subscribes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindVP(BaseView view, BasePresenter presenter) {
        // The view gets the presenter, the presenter gets the router, and only then does it
        // subscribe, so subscribe can use both.
        view.setPresenter(presenter);
        presenter.setRouter(routerViewModel);
        presenter.subscribe();
    }

    public void showFragment(Fragment fragment) {
        // Only shows the fragment, so it must already be added.
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        if (fragment.isAdded()) getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        // A dialog that is already added is not shown again; its tag is the class's simple name.
        if (dialogFragment.isAdded()) return;
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * Runs the marquee text (set by the host) across marqueeContainer from right to left; with a
     * show time, a round shows that many seconds each minute.
     */
    protected void startMarqueeTape() {
        String text = getMarqueeTape();
        // Without text or a container there is no marquee.
        if (text == null || text.isEmpty() || marqueeContainer == null) return;
        TextView textView = new TextView(this);
        textView.setText(text);
        // An ARGB colour: white at alpha 0x80, about half opaque.
        textView.setTextColor(0x80FFFFFF);
        textView.setSingleLine();
        marqueeBlinkTextView = textView;
        marqueeContainer.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is read now, which is why showRoom posts this call; with width 1000 the text
        // moves from x=1000 to x=-1000 every 10 seconds.
        float width = marqueeContainer.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, width, -width);
        animator.setDuration(10_000);
        // Repeats until release cancels it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        marqueeAnimator = animator;
        int showTime = getMarqueeShowTimeSeconds();
        // With showTime 30, the text switches between visible and invisible every 30 seconds: 30s
        // shown, then 30s hidden.
        if (showTime > 0) {
            // Set to INVISIBLE, not GONE, so the text keeps its place in the layout while hidden.
            disposeOfMarquee = Observable.interval(showTime, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(i -> textView.setVisibility(textView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
        }
    }

    public boolean isTeacherOrAssistant() {
        // False before entry, when the router has no room.
        return routerViewModel.isLiveRoomInitialized() && routerViewModel.getLiveRoom().isTeacherOrAssistant();
    }

    // RouterListener

    @Override
    public LiveRoom getLiveRoom() {
        // Null until showRoom sets the router's room.
        return routerViewModel.isLiveRoomInitialized() ? routerViewModel.getLiveRoom() : null;
    }

    @Override
    public boolean isTvModel() {
        return false;
    }

    @Override
    public void onDismissAnswerer() {
        // The admin answerer is only detached here, not destroyed, so it can be shown again. The
        // student answerer window is destroyed.
        if (adminAnswererWindow != null && toolboxLayer != null) toolboxLayer.removeWindow(adminAnswererWindow);
        destroyWindow(answererWindow);
        answererWindow = null;
    }

    @Override
    public void inviteToSpeak(LPUserModel user) {
        getLiveRoom().getSpeakQueueVM().requestSpeakInvite(user.getUserId(), 1);
    }

    @Override
    public void onDismissRedPacketPublish() {
        // Destroyed and forgotten, so the next click builds a fresh publish window.
        destroyWindow(redPacketPublishWindow);
        redPacketPublishWindow = null;
    }

    @Override
    public void onDismissAnnouncement() {
    }

    @Override
    public void onDismissQAInteractive() {
    }

    @Override
    public void onDismissSetting() {
    }

    @Override
    public void onDismissAdminTimer() {
        // Clearing the field lets onTimerClick build a new window.
        destroyWindow(timerWindow);
        timerWindow = null;
    }

    @Override
    public void onDismissRollCall(boolean isAdmin) {
        // Goes through the router, so the observer from observeActions runs dismissRollCall.
        routerViewModel.getDismissRollCall().setValue(isAdmin);
    }

    // The error page (AsCameraListener is its contract with the screen that shows it)

    /** Shows the error page over the room for the error, by its code. */
    @Override
    public void showError(LPError error) {
        // The factory is used only when the activity has no ErrorViewModel yet; later errors get
        // the same instance, which init overwrites.
        ErrorViewModel model = new ViewModelProvider(this, new BaseViewModelFactory<>(ErrorViewModel::new)).get(ErrorViewModel.class);
        // A null error counts as a network failure and shows the reconnect page.
        int code = error == null ? LPError.CODE_ERROR_NETWORK_FAILURE : (int) error.getCode();
        switch (code) {
            case LPError.CODE_ERROR_LOGIN_CONFLICT:
                // The conflict page gets null texts, so it uses its own defaults.
                model.init(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT, null, null);
                break;
            // Both kinds of connection loss show the reconnect tip with a retry button.
            case LPError.CODE_ERROR_NETWORK_FAILURE:
            case LPError.CODE_ERROR_ROOM_SERVER_LOST:
                model.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, getString(R.string.base_live_reconnect_tip), getString(R.string.base_live_retry));
                break;
            // The kick-out page shows the error's own message with an acknowledge button; error is
            // not null here, because a null error became the network code.
            case LPError.CODE_ERROR_KICK_OUT:
                model.init(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH, error.getMessage(), getString(R.string.base_live_i_know));
                break;
            // Any other code offers re-entry with the error's own message.
            default:
                model.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, error.getMessage(), getString(R.string.base_live_retry));
        }
        // One page instance is kept for the screen's lifetime; while it is added, a new error only
        // rewrites the model.
        if (errorFragment == null) errorFragment = new ErrorFragment();
        if (errorFragment.isAdded()) return;
        // The page goes into rootContainer by id, so an id is generated if the template gave none.
        if (rootContainer.getId() == View.NO_ID) rootContainer.setId(View.generateViewId());
        // at once, so that a second error before the next frame finds it added
        getSupportFragmentManager().beginTransaction().add(rootContainer.getId(), errorFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void dismissErrorDlg() {
        // The instance is kept after removal, so the next showError adds the same page again.
        if (errorFragment != null && errorFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
        }
    }

    /** The error page's retry: the room entered before is left and the Intent's room entered again. */
    @Override
    public void reEnterRoom(boolean checkUnique, boolean isReEnter) {
        // clear, not dispose, so observeSuccess can add the new room's streams.
        roomDisposables.clear();
        // Before entry completes, the room still loading is the one quit.
        LiveRoom old = routerViewModel.isLiveRoomInitialized() ? routerViewModel.getLiveRoom() : enteringRoom;
        if (old != null) old.quitRoom();
        // actionsObserved skips observeActions this time, and a new loading window covers the room
        // while it is entered again.
        enterRoom();
    }

    @Override
    public boolean isReconnect() {
        return false;
    }

    @Override
    public String getErrorSuggestion() {
        return null;
    }

    @Override
    public boolean getShowTechSupport() {
        return showTechSupport;
    }

    @Override
    public void setShowTechSupport(boolean show) {
        showTechSupport = show;
    }
}
