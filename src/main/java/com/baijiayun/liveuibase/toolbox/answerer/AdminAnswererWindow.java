/*
 * Drives a teacher's answer-sheet tool: the teacher builds a multiple-choice or true/false
 * question and publishes it through the live room's toolbox view model, watches live counts and a
 * countdown while students answer, then reviews a bar chart, a ranking list with praise awards, or
 * a per-student detail list. The four stages are four stacked child views of ll_container, and
 * changeWindow shows one by index. Rx subscriptions made in init carry the server's start, update,
 * end, pull-result, rank and award events, and these choose the page to show. lpAnswerModel is the
 * answer currently shown. The question form keeps its state in checkList, optionsCount, isRight,
 * isWrong and isCustomEdit. Every subscription goes into one CompositeDisposable, which onDestroy
 * releases.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseAdapter;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.base.ViewHolder;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.toolbox.answerer.ranking.RankingAdapter;
import com.baijiayun.liveuibase.toolbox.answerer.ranking.SelectAllView;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.SimpleTextWatcher;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A window built on BaseWindow; the $ query helper, routerListener, context and view used
 * throughout come from that base class.
 */
public class AdminAnswererWindow extends BaseWindow {
    /**
     * Marker for changeWindow's argument. It has source retention and lists no allowed values, so
     * the compiler does not check it; the range check inside changeWindow does the checking.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowStatus {
    }

    /**
     * These values are also child indices in ll_container: 0 is the question form, 1 the answering
     * page, 2 the result/ranking page and 3 the detail page. init adds the pages in this order,
     * and changeWindow and the getChildAt calls depend on it.
     */
    public static final int STATUS_ANSWER_BEFORE = 0;
    public static final int STATUS_ANSWERING = 1;
    public static final int STATUS_ANSWERED = 2;
    public static final int STATUS_ANSWER_DETAIL = 3;
    /**
     * Bounds on the number of choice options. initItemView always builds 12 items in three rows of
     * four, so the maximum equals three full rows and the default of 4 fills exactly the first
     * row.
     */
    private static final int OPTIONS_COUNT_MAX = 12;
    private static final int OPTIONS_COUNT_MIN = 2;
    private static final int OPTIONS_COUNT_DEFAULT = 4;
    /**
     * Countdown length in minutes. The minimum is enforced by resetting the text to 1; the maximum
     * is applied only by disabling the add button when the value equals it.
     */
    private static final int TIME_MINUTE_MAX = 999;
    private static final int TIME_MINUTE_MIN = 1;
    /**
     * QueryPlus helpers scoped to sub-views: the question page, the answering page (recreated on
     * every initAnsweringView), the result/ranking page, the choice setup view and the true/false
     * setup view.
     */
    private QueryPlus questionQuery, answeringQuery, situationQuery, optionsQuery, judgementQuery;
    /**
     * The answer being shown. It is replaced on start, update and result rendering, and its id is
     * the key used for pull requests and for recordMap lookups.
     */
    private LPAnswerModel lpAnswerModel;
    /**
     * optionsCount is how many choice options are visible in the setup form, kept between
     * OPTIONS_COUNT_MIN and OPTIONS_COUNT_MAX by the add/sub buttons.
     */
    private int currentWindowStatus, optionsCount;
    /**
     * One-second ticker for the answering countdown; duration is the remaining seconds it
     * decrements.
     */
    private Disposable timeDisposable;
    private long duration;
    /**
     * One flag per choice slot (always 12 after initItemView), true when that letter is marked
     * correct. Indices past optionsCount are ignored when publishing.
     */
    private List<Boolean> checkList;
    /**
     * Stays true until the first initAnsweringView, so the end and revoke click subscriptions on
     * the reused answering page are registered only once, however many answers start.
     */
    private boolean isFirstInit;
    private EditText etRemark;
    private EditText etCountDown;
    private IUserModel currentUser;
    /**
     * Server groups with a non-zero id, as filtered by getGroupList; refreshed by updateGroupList
     * and passed to the ranking adapter.
     */
    private List<LPGroupItem> lpGroupItems;

    /**
     * 当前选择的分组
     */
    private LPResRoomGroupInfoModel.GroupItem selectedItem = new LPResRoomGroupInfoModel.GroupItem(0);
    /**
     * Key counted in each user's typeCount map when the praise button is pressed.
     */
    private final String AWARD_TYPE = "praise";
    /**
     * Award totals per user number. Server award values are merged in, local praise clicks
     * increment entries, and the whole map goes out with each requestAward call.
     */
    private HashMap<String, LPAwardUserInfo> record = new HashMap<>();

    private TabLayout tabLayout;
    /**
     * detailAdapter is rebuilt every time the detail page is generated; rankingAdapter is created
     * once in initRankingView and is null until then.
     */
    private RecordAdapter detailAdapter;
    private RankingAdapter rankingAdapter;
    private CompositeDisposable disposables;
    /**
     * activeJudegementTypes is what the true/false type dropdown lists: every entry of
     * judgementTypes except the one currently chosen. In both lists the last entry switches to
     * custom text editing.
     */
    private List<String> activeJudegementTypes;
    private List<String> judgementTypes;
    /**
     * isRanking records which tab of the result page is showing; isJudgement records whether the
     * question form is in true/false mode or choice mode.
     */
    private boolean isRanking;
    private boolean isJudgement;
    /**
     * isCustomEdit is true while the custom option EditTexts are shown. isRight and isWrong mark
     * which true/false side is the correct answer; clickJudgementOption never leaves both true.
     */
    private boolean isCustomEdit;
    private boolean isRight;
    private boolean isWrong;

    /**
     * True when at least one entry of checkList is set; publish requires it for choice questions.
     */
    private boolean hasSetRightAnswer;
    /**
     * Set from the end event's timeEnd and subtracted from the model's timeStart to show the time
     * used on the result page.
     */
    private long endTimeMillis;

    /**
     * Per-answer records from the pull-result event, looked up by answer id to build ranking
     * details and the detail list.
     */
    private Map<Object, LPAnswerRecordModel> recordMap;

    /**
     * Each option item gets its own ClickListener; this field only keeps the last one created.
     */
    private ClickListener clickListener;
    /**
     * Close-confirmation dialog, created on first use and reused afterwards.
     */
    private CommonDialog remindDialog;

    /**
     * Without a model the window opens on the question form.
     */
    public AdminAnswererWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * With a model, init builds the answering page for it and switches straight to it.
     */
    public AdminAnswererWindow(Context context, LPAnswerModel lpAnswerModel) {
        super(context);
        this.context = context;
        this.lpAnswerModel = lpAnswerModel;
        init();
    }

    /**
     * Builds all four pages, wires the form controls, then subscribes to the room's answer, award
     * and rank streams. All callbacks are observed on the main thread because they touch views.
     */
    private void init() {
        disposables = new CompositeDisposable();
        isFirstInit = true;
        optionsCount = OPTIONS_COUNT_DEFAULT;
        // Type list = resource array with the saved custom types inserted at index 1, so the
        // array's first and last entries stay at the ends. Example: array [P, Q, Edit] with saved
        // [X] gives [P, X, Q, Edit].
        judgementTypes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.base_judgement_type)));
        judgementTypes.addAll(1, UtilsKt.getAnswerCustomerType());
        // The active list starts as a full copy; generateJudgementView then removes index 0 as the
        // initial selection.
        activeJudegementTypes = new ArrayList<>();
        activeJudegementTypes.addAll(judgementTypes);
        LinearLayout container = $.id(R.id.ll_container).view();
        // While answering, closing asks for confirmation, because closing then also revokes the
        // answer; in any other state the window just dismisses.
        disposables.add($.id(R.id.iv_close).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
                    if (currentWindowStatus == STATUS_ANSWERING) {
                        showRemindDialog();
                    } else {
                        closeSelf();
                    }
                }));

        //allocate the space of four pages
        View questionPage = View.inflate(context, R.layout.uibase_answerer_window_question, null);
        // Pages are inserted at explicit indices 0 to 3 to match the STATUS constants; only the
        // question page starts visible.
        container.addView(questionPage, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View answeringPage = View.inflate(context, R.layout.uibase_answerer_window_answering, null);
        // The end button uses its selected-state style.
        answeringPage.findViewById(R.id.tv_end).setSelected(true);
        answeringPage.setVisibility(View.GONE);
        container.addView(answeringPage, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View situationPage = View.inflate(context, R.layout.bjy_base_answer_window_situation, null);
        situationPage.setVisibility(View.GONE);
        container.addView(situationPage, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View detailPage = View.inflate(context, R.layout.uibase_answerer_window_detail, null);
        detailPage.setVisibility(View.GONE);
        container.addView(detailPage, 3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The answering page is only filled when a model exists; the question and result/ranking
        // pages are wired up front.
        initQuestionView(questionPage);
        initSituationView(situationPage);
        currentWindowStatus = STATUS_ANSWER_BEFORE;

        // An answer already running when the window opens goes straight to the answering page.
        if (lpAnswerModel != null) {//answering
            initAnsweringView(lpAnswerModel);
            changeWindow(STATUS_ANSWERING);
        }

        // A new answer from the server rebuilds the answering page and shows it.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    initAnsweringView(lpAnswerModel);
                    changeWindow(STATUS_ANSWERING);
                }));
        // End event: the local ticker is stopped first. A revoke sends the teacher back to
        // editing; a normal end shows results, selects the result tab, requests per-user records
        // and closes any open close-confirmation. Both branches act only while answering, so an
        // end that arrives in another state is ignored.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpAnswerEndModel -> {
                    LPRxUtils.dispose(timeDisposable);
                    if (lpAnswerEndModel.isRevoke) {
                        if (currentWindowStatus == STATUS_ANSWERING) {
                            reEdit();
                        }
                    } else {
                        if (currentWindowStatus == STATUS_ANSWERING) {
                            endTimeMillis = lpAnswerEndModel.timeEnd;
                            changeWindow(STATUS_ANSWERED);
                            generateResultView(lpAnswerModel);
                            chooseSituationContentView(false);
                            requestAnswerPullReq(lpAnswerModel.id);
                            if (remindDialog != null) {
                                remindDialog.dismiss();
                            }
                        }
                    }

                }));
        // Update events refresh the live counts while answering, or redraw the chart once results
        // are showing.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAnswerModel -> {
                    if (currentWindowStatus == STATUS_ANSWERING) {
                        changeAnsweringView(lpAnswerModel);
                    }
                    if (currentWindowStatus == STATUS_ANSWERED) {
                        generateResultView(lpAnswerModel);
                    }
                }));
        // Pull results are stored for the detail list. The ranking adapter gets the current
        // answer's user details only on the result page, while the detail empty state is refreshed
        // on every event.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recordMap -> {
                    this.recordMap = recordMap;
                    if (currentWindowStatus == STATUS_ANSWERED && rankingAdapter != null) {
                        LPAnswerRecordModel recordModel = recordMap.get(lpAnswerModel.id);
                        if (recordModel != null) {
                            rankingAdapter.updateDetail(recordModel.userDetails);
                        }
                    }
                    // getAllDetailDatas falls back to one blank row per student, so the empty
                    // placeholder shows only when there are no students at all.
                    List<LPUserAnswerDetail> datas = getAllDetailDatas();
                    updateDetailUI(datas.isEmpty());

                    if (currentWindowStatus == STATUS_ANSWER_DETAIL && detailAdapter != null) {
                        detailAdapter.setNewData(datas);
                    }

                }));

        // Award totals are merged into record only after the ranking adapter exists, so praise
        // counts start from the server's totals.
        disposables.add(routerListener.getLiveRoom().getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (rankingAdapter != null) {
                        record.putAll(model.value.getRecordAward());
                        rankingAdapter.updateAward(model.value);
                    }
                }));

        // A new rank list refreshes the groups, clears every row selection (status 0) before
        // replacing the list, then updates which ranking controls show.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerRankRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerRankResult -> {
                    updateGroupList(getGroupList());
                    boolean isRankListEmpty = answerRankResult.rankList == null || answerRankResult.rankList.isEmpty();
                    if (rankingAdapter != null) {
                        rankingAdapter.selectAll(0);
                        rankingAdapter.callBackSelected(0);
                        rankingAdapter.setRankList(answerRankResult.rankList);
                    }
                    //更新ui
                    updateRankListUI(isRankListEmpty);
                }));

        // The current user's number is sent with every rank-list request.
        currentUser = routerListener.getLiveRoom().getCurrentUser();
    }

    /**
     * True only with a live room where group users are public and my-group-users publishing is
     * off. Decides whether the group selector and group-name column show.
     */
    private boolean enableGroupForMine() {
        return routerListener.getLiveRoom() != null &&
                routerListener.getLiveRoom().getOnlineUserVM().enableGroupUserPublic() &&
                !routerListener.getLiveRoom().getOnlineUserVM().enableMyGroupUsersPublish();
    }

    /**
     * The detail page is child index 3 of ll_container; the no-data image and text show only when
     * the list is empty.
     */
    private void updateDetailUI(boolean isRankListEmpty) {
        QueryPlus queryPlus = QueryPlus.with((ViewGroup) ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWER_DETAIL));
        queryPlus.id(R.id.no_data_iv).visibility(isRankListEmpty ? View.VISIBLE : View.GONE);
        queryPlus.id(R.id.no_data_tv).visibility(isRankListEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * In group mode the tabs, praise button and group selector stay visible even with an empty
     * list, so another group can still be chosen. Otherwise they hide when the list is empty.
     * Select-all is hidden when there is no list, no adapter, or everyone is already praised.
     * lpGroupItems must already be set, which initRankingView does.
     */
    private void updateRankListUI(boolean isRankListEmpty) {
        QueryPlus queryPlus = QueryPlus.with(situationQuery.id(R.id.ll_ranking_container).view());

        if (!lpGroupItems.isEmpty() && enableGroupForMine()) {
            queryPlus.id(R.id.tops_tab_layout).visibility(View.VISIBLE);
            queryPlus.id(R.id.iv_praise).visibility(View.VISIBLE);
            queryPlus.id(R.id.ll_group_selector).visibility(View.VISIBLE);
            queryPlus.id(R.id.view_all_select).visibility(isRankListEmpty || rankingAdapter == null || rankingAdapter.isPraisedFull() ? View.INVISIBLE : View.VISIBLE);
            queryPlus.id(R.id.tv_column_group_all).visibility(isRankListEmpty ? View.GONE : View.VISIBLE);
            queryPlus.id(R.id.tv_column_group_name).visibility(isRankListEmpty ? View.GONE : View.VISIBLE);
        } else {
            queryPlus.id(R.id.tops_tab_layout).visibility(isRankListEmpty ? View.GONE : View.VISIBLE);
            queryPlus.id(R.id.iv_praise).visibility(isRankListEmpty ? View.GONE : View.VISIBLE);
            queryPlus.id(R.id.ll_group_selector).visibility(View.INVISIBLE);
            queryPlus.id(R.id.view_all_select).visibility(isRankListEmpty || rankingAdapter == null || rankingAdapter.isPraisedFull() ? View.INVISIBLE : View.VISIBLE);
            queryPlus.id(R.id.tv_column_group_all).visibility(isRankListEmpty ? View.GONE : View.VISIBLE);
            queryPlus.id(R.id.tv_column_group_name).visibility(View.GONE);
        }
        queryPlus.id(R.id.iv_ranking_no_data).visibility(isRankListEmpty ? View.VISIBLE : View.GONE);
        queryPlus.id(R.id.tv_ranking_no_data).visibility(isRankListEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the question form: remark counter, countdown field and its +/- buttons, show-answer
     * switch, publish/reset buttons, the choice/true-false tabs, and both answer setup views.
     */
    private void initQuestionView(View view) {
        questionQuery = QueryPlus.with(view);

        etRemark = questionQuery.id(R.id.et_remark).view();
        etRemark.addTextChangedListener(remarkWatcher);
        etCountDown = questionQuery.id(R.id.et_countdown).view();
        // The text is set before the watcher is attached, so the initial value does not trigger
        // countDownWatcher; minus starts disabled because 1 is the minimum.
        etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
        questionQuery.id(R.id.iv_sub).enable(false);
        etCountDown.addTextChangedListener(countDownWatcher);
        Switch swShowAnswer = questionQuery.id(R.id.sw_show_answer).view();
        questionQuery.id(R.id.tv_options).view().setSelected(true);
        TextView tvShowAnswer = questionQuery.id(R.id.tv_show_answer).view();
        // The label's selected state mirrors the switch; publish reads the switch itself.
        swShowAnswer.setOnCheckedChangeListener((v, isChecked) -> tvShowAnswer.setSelected(isChecked));

        // Every button click is throttled to one per 500 ms, so a double tap does not change the
        // value twice or publish twice.
        disposables.add(questionQuery.id(R.id.iv_add).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> changeCountDown(true)));
        disposables.add(questionQuery.id(R.id.iv_sub).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> changeCountDown(false)));

        disposables.add(questionQuery.id(R.id.tv_publish).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> publish()));
        disposables.add(questionQuery.id(R.id.tv_reset).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> reset()));

        disposables.add(questionQuery.id(R.id.tv_options).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> chooseQuestionContentView(false)));
        disposables.add(questionQuery.id(R.id.tv_judgement).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> chooseQuestionContentView(true)));

        // Both setup views are built now, and chooseQuestionContentView only toggles which
        // container is visible.
        LinearLayout llOptionsContainer = questionQuery.id(R.id.ll_options_container).view();
        LinearLayout llJudgementContainer = questionQuery.id(R.id.ll_judgement_container).view();
        generateOptionsView(llOptionsContainer);
        generateJudgementView(llJudgementContainer);
    }

    /**
     * Hollow 2dp ring in the theme colour: the unselected look of a true/false icon.
     */
    private Drawable getJudgementDrawable(Context context) {
        return new DrawableBuilder()
                .oval().strokeWidth(DisplayUtils.dip2px(context, 2)).strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build();
    }

    /**
     * Fills the answering page for a model: restarts the countdown, shows remark, time left and
     * participation counts, and rebuilds the option display with each option's count and its
     * correct marking.
     */
    private void initAnsweringView(LPAnswerModel lpAnswerModel) {
        if (lpAnswerModel == null) {
            LPLogger.e("initAnsweringView lpAnswerModel is null");
            return;
        }
        duration = lpAnswerModel.duration;
        this.lpAnswerModel = lpAnswerModel;
        // Any earlier ticker is disposed, so a restart does not count down twice as fast.
        LPRxUtils.dispose(this.timeDisposable);
        // Each tick ends the answer once duration is at or below 0, otherwise decrements and
        // redraws. Example with duration 3: ticks show 00:02, 00:01, then an empty time
        // (getTimeStringAppend returns "" for 0), and the fourth tick calls end().
        this.timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (duration <= 0) {
                        end();
                    }
                    if (duration > 0) {
                        duration--;
                        answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(duration)));
                    }
                });

        // The answering page is child index 1; answeringQuery is rebuilt here, and
        // changeAnsweringView uses it.
        ViewGroup answeringView = (ViewGroup) ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWERING);
        answeringQuery = QueryPlus.with(answeringView);
        answeringQuery.id(R.id.tv_remark).text(this.lpAnswerModel.getDescription());
        answeringQuery.id(R.id.tv_remark).visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(this.lpAnswerModel.duration)));
        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.base_answerer_publish_submit_count, this.lpAnswerModel.userParticipateCount, this.lpAnswerModel.userSubmitCount));

        RelativeLayout llOptionsContainer = answeringQuery.id(R.id.ll_options_container).view();
        // The page is reused between answers, so old option views are removed before the new ones
        // are added.
        llOptionsContainer.removeAllViews();
        // End and revoke subscriptions are added only on the first call, because the same buttons
        // persist across answers.
        if (isFirstInit) {
            isFirstInit = false;
            disposables.add(answeringQuery.id(R.id.tv_end).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> end()));
            disposables.add(answeringQuery.id(R.id.tv_revoke).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> revoke()));
        }

        List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
        // options must be non-null here; the size is read before the true/false branch checks it.
        int count = lpAnswerModel.options.size();
        if (lpAnswerModel.isJudgement()) {
            // A true/false answer must have exactly two options: index 0 is drawn on the
            // right-icon side and index 1 on the wrong-icon side.
            if (lpAnswerModel.options == null || lpAnswerModel.options.size() != 2) {
                LPLogger.e("initAnsweringView options count onError");
                return;
            }
            View judgementView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
            QueryPlus judgementQueryPlus = QueryPlus.with(judgementView);
            judgementQueryPlus.id(R.id.ll_judgement_type).gone();
            judgementQueryPlus.id(R.id.tv_setting_answer).gone();
            judgementQueryPlus.id(R.id.tv_count_right).visible();
            judgementQueryPlus.id(R.id.tv_count_wrong).visible();
            Drawable drawable = getJudgementDrawable(context);
            ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_wrong).view()).setBackground(drawable);
            ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_right).view()).setBackground(drawable);

            // The correct side gets a filled circle with a white icon, and the other icon is
            // tinted with the product colour.
            if (lpAnswerModel.options.get(0).isRight) {
                judgementQueryPlus.id(R.id.iv_check_right).visible();
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_right).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_right).view()).setBackground(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build());
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_wrong).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
            }
            if (lpAnswerModel.options.get(1).isRight) {
                judgementQueryPlus.id(R.id.iv_check_wrong).visible();
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_wrong).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_wrong).view()).setBackground(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build());
                ((AppCompatImageView) judgementQueryPlus.id(R.id.iv_option_right).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
            }
            judgementQueryPlus.id(R.id.tv_option_right).text(lpAnswerModel.options.get(0).text);
            judgementQueryPlus.id(R.id.tv_option_wrong).text(lpAnswerModel.options.get(1).text);
            judgementQueryPlus.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
            judgementQueryPlus.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));
            llOptionsContainer.addView(judgementView);
        } else {
            // Choice options go into rows of four. Rows start at i = 0, 4 and 8, and only the
            // first two rows get ids, so later rows can be placed below them.
            LinearLayout line = null;
            for (int i = 0; i < count; i++) {
                LPAnswerSheetOptionModel optionModel = options.get(i);
                View options_item_view = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
                TextView tvOption = options_item_view.findViewById(R.id.tv_option);
                tvOption.setBackground(getOptionStateListDrawable(context));
                ImageView ivCheck = options_item_view.findViewById(R.id.iv_check);
                TextView tvCount = options_item_view.findViewById(R.id.tv_count);
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(context.getString(R.string.base_answerer_count, optionModel.selectedCount));
                ivCheck.setVisibility(optionModel.isRight ? View.VISIBLE : View.INVISIBLE);
                tvOption.setText(optionModel.text);
                tvOption.setTextColor(ContextCompat.getColor(context,
                        optionModel.isRight ? R.color.base_white : R.color.base_theme_live_product));
                tvOption.setBackground(optionModel.isRight ? new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build() : getOptionStateListDrawable(context));
                if (i % 4 == 0) {
                    line = new LinearLayout(context);
                    if (i == 0) {
                        line.setId(R.id.bjy_base_answering_question_options_line_1);
                    }
                    if (i == 4) {
                        line.setId(R.id.bjy_base_answering_question_options_line_2);
                    }
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setGravity(Gravity.START);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The row at i = 4 goes below row 1 and the row at i = 8 below row 2; the row
                    // at i = 0 is centred.
                    if (i > 1) {
                        params.addRule(RelativeLayout.BELOW, i < 8 ? R.id.bjy_base_answering_question_options_line_1 : R.id.bjy_base_answering_question_options_line_2);
                        params.addRule(RelativeLayout.ALIGN_START, i < 8 ? R.id.bjy_base_answering_question_options_line_1 : R.id.bjy_base_answering_question_options_line_2);
                    } else {
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    llOptionsContainer.addView(line, params);
                }
                // Per-item margins of 20dp on the sides and 4dp on top; line is always set because
                // i = 0 creates the first row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtils.dip2px(context, 20);
                params.rightMargin = DisplayUtils.dip2px(context, 20);
                params.topMargin = DisplayUtils.dip2px(context, 4);
                line.addView(options_item_view, params);
            }
        }
    }

    /**
     * Updates the counts in place without rebuilding, relying on initAnsweringView's layout: one
     * child for true/false, or one to three rows for choices.
     */
    private void changeAnsweringView(LPAnswerModel lpAnswerModel) {
        this.lpAnswerModel = lpAnswerModel;
        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.base_answerer_publish_submit_count, lpAnswerModel.userParticipateCount, lpAnswerModel.userSubmitCount));
        ViewGroup parentView = answeringQuery.id(R.id.ll_options_container).view();
        if (this.lpAnswerModel.isJudgement()) {
            if (parentView.getChildCount() != 1) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            // The single true/false child holds both counts: option 0 on the right side and option
            // 1 on the wrong side.
            View childView = parentView.getChildAt(0);
            QueryPlus queryPlus = QueryPlus.with(childView);
            queryPlus.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
            queryPlus.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));
        } else {
            if (parentView.getChildCount() <= 0) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
            int childCount = parentView.getChildCount();
            // This walks up to three line containers, which covers options 1 to 12.
            if (childCount > 3) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            // Options are matched to rows by a running offset. Example with 10 options in rows of
            // 4, 4 and 2: the second row's item i uses options[4 + i] and the third row's item i
            // uses options[8 + i].
            ViewGroup childView08 = (ViewGroup) parentView.getChildAt(0);
            for (int i = 0; i < childView08.getChildCount(); i++) {
                View childView = childView08.getChildAt(i);
                TextView tvCount = childView.findViewById(R.id.tv_count);
                tvCount.setText(context.getString(R.string.base_answerer_count, options.get(i).selectedCount));
            }
            if (childCount >= 2) {
                ViewGroup childView14 = (ViewGroup) parentView.getChildAt(1);
                for (int i = 0; i < childView14.getChildCount(); i++) {
                    View childView = childView14.getChildAt(i);
                    TextView tvCount = childView.findViewById(R.id.tv_count);
                    tvCount.setText(context.getString(R.string.base_answerer_count, options.get(childView08.getChildCount() + i).selectedCount));
                }
            }
            if (childCount == 3) {
                int offset = childView08.getChildCount() + ((ViewGroup) parentView.getChildAt(1)).getChildCount();
                ViewGroup childView912 = (ViewGroup) parentView.getChildAt(2);
                for (int i = 0; i < childView912.getChildCount(); i++) {
                    View childView = childView912.getChildAt(i);
                    TextView tvCount = childView.findViewById(R.id.tv_count);
                    tvCount.setText(context.getString(R.string.base_answerer_count, options.get(offset + i).selectedCount));
                }
            }
        }
    }

    /**
     * Asks the server to end the answer with true as the first argument, where end() passes false.
     * The window reacts when the end event comes back.
     */
    private void revoke() {
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, 0);
    }

    /**
     * The ticker is stopped before the request, so it does not call end() again every second while
     * waiting for the server's end event.
     */
    private void end() {
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
    }

    /**
     * Wires the result/ranking page. The result tab is selected first; the result and ranking
     * sub-views are inflated into their containers with the same layout params; a model already
     * present gets its chart drawn at once.
     */
    private void initSituationView(View view) {
        situationQuery = QueryPlus.with(view);
        situationQuery.id(R.id.tv_result).setSelected(true);
        disposables.add(situationQuery.id(R.id.tv_rule_description).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> showRulePopWindow()));
        disposables.add(situationQuery.id(R.id.tv_result).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> chooseSituationContentView(false)));
        disposables.add(situationQuery.id(R.id.tv_ranking).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> chooseSituationContentView(true)));

        ViewGroup resultView = (ViewGroup) View.inflate(context, R.layout.uibase_answerer_window_result, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout resultContainer = situationQuery.id(R.id.ll_result_container).view();
        resultContainer.addView(resultView, params);
        initResultView();

        ViewGroup rankingView = (ViewGroup) View.inflate(context, R.layout.bjy_base_answer_window_ranking, null);
        LinearLayout rangContainer = situationQuery.id(R.id.ll_ranking_container).view();
        rangContainer.addView(rankingView, params);
        initRankingView();

        if (lpAnswerModel != null) {//显示作答结果
            generateResultView(lpAnswerModel);
        }
    }

    /**
     * Shows the ranking rules in a focusable popup 185dp wide, after closing the keyboard. The
     * rule label is highlighted while the popup is open and gets its normal colour back on
     * dismiss.
     */
    private void showRulePopWindow() {
        hideInput(context, this.view);
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(DisplayUtils.dip2px(context, 185));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeColor(ContextCompat.getColor(context, R.color.base_main_color_layer_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1)).build());

        Drawable trueDrawable = ContextCompat.getDrawable(context, R.drawable.base_answer_true_icon);
        Drawable falseDrawable = ContextCompat.getDrawable(context, R.drawable.base_answer_false_icon);
        int size = DisplayUtils.dip2px(context, 14);
        // An ImageSpan draws its drawable at the bounds set here (14dp square); without bounds the
        // icons would have no size.
        trueDrawable.setBounds(0, 0, size, size);
        falseDrawable.setBounds(0, 0, size, size);
        TextView textView = new TextView(context);
        textView.setText(
                "1、答题排名按照学生答题正确总数由高到低向下依次进行排列。\n" +
                        "2、单次答题出完排名后，一人只能获赞一次，获赞后复选框禁用，下次答题结束出排名时恢复。\n");
        textView.append("3、");
        // Each icon replaces a two-space placeholder through an ImageSpan that covers the whole
        // placeholder.
        SpannableString spannableString1 = new SpannableString("  ");
        spannableString1.setSpan(new ImageSpan(trueDrawable), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString1);
        textView.append("代表本次答题正确，");
        SpannableString spannableString2 = new SpannableString("  ");
        spannableString2.setSpan(new ImageSpan(falseDrawable), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString2);
        textView.append("代表本次答题错误。");
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
        textView.setTextSize(13f);
        textView.setPadding(8, 8, 8, 8);
        popupWindow.setContentView(textView);
        situationQuery.id(R.id.tv_rule_description).textColor(R.color.base_theme_live_product);
        popupWindow.setOnDismissListener(() -> situationQuery.id(R.id.tv_rule_description).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context, R.attr.base_theme_window_assistant_text_color)));
        popupWindow.showAsDropDown(situationQuery.id(R.id.tv_rule_description).view(), 0, 0, Gravity.END);
    }

    /**
     * The detail button builds the detail page before switching to it, so the page is filled
     * first; re-edit goes back to the question form.
     */
    private void initResultView() {
        ((TextView) situationQuery.id(R.id.ll_result_container).view().findViewById(R.id.tv_detail)).setOnClickListener(v -> {
            generateDetailView();
            changeWindow(STATUS_ANSWER_DETAIL);
            detailAdapter.notifyDataSetChanged();
        });
        ((TextView) situationQuery.id(R.id.ll_result_container).view().findViewById(R.id.tv_reedit)).setOnClickListener(v -> reEdit());
    }

    /**
     * Redraws the result chart from a model. Each bar is an option's share of submitters as a
     * percentage, and the correct rate uses integer division. Example: 3 of 8 submitters chose B
     * gives 37.5; 5 correct of 8 gives 500/8 = 62. Zero submitters gives 0 for both, with no
     * division.
     */
    private void generateResultView(LPAnswerModel lpAnswerModel) {
        this.lpAnswerModel = lpAnswerModel;
        QueryPlus resultContanier = QueryPlus.with(situationQuery.id(R.id.ll_result_container).view());
        AnswererBarChart barChart = resultContanier.id(R.id.barChart).view();
        resultContanier.id(R.id.tv_remark).visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        resultContanier.id(R.id.tv_remark).text(this.lpAnswerModel.getDescription());
        resultContanier.id(R.id.tv_use_time).text(getTimeStringAppend(endTimeMillis - this.lpAnswerModel.timeStart, context.getString(R.string.base_answer_record_use_time)));
        resultContanier.id(R.id.tv_publish_count).text(context.getString(R.string.base_answerer_publish_count, this.lpAnswerModel.userParticipateCount));
        List<LPAnswerSheetOptionModel> options = this.lpAnswerModel.options;
        int size = options.size();
        String[] hor = new String[size];
        float[] selectedRate = new float[size];
        List<String> selectedAxis = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            hor[i] = option.text;
            selectedRate[i] = this.lpAnswerModel.userSubmitCount == 0 ? 0 : option.selectedCount * 100f / this.lpAnswerModel.userSubmitCount;
            // The texts of correct options are passed to the chart as selected axis labels.
            if (option.isRight) {
                selectedAxis.add(option.text);
            }
        }
        int correctRate;
        if (this.lpAnswerModel.userSubmitCount == 0) {
            correctRate = 0;
        } else {
            correctRate = lpAnswerModel.userCorrectCount * 100 / lpAnswerModel.userSubmitCount;
        }
        barChart.setHorizontalAxis(hor);
        barChart.setDataList(selectedRate);
        barChart.setSelectedAxis(selectedAxis);
        barChart.setCountString(context.getString(R.string.base_answerer_submit_count, lpAnswerModel.userSubmitCount));
        barChart.setRateString(context.getString(R.string.base_answerer_right_rate, correctRate));
        resultContanier.id(R.id.barChart).visible();
        // After new data is set, the chart is laid out again and redrawn.
        barChart.requestLayout();
        barChart.invalidate();
    }

    /**
     * Wires the ranking view: tab listener, praise button, group selector, select-all toggle and
     * the ranking adapter with its selection callback.
     */
    private void initRankingView() {
        QueryPlus queryPlus = QueryPlus.with(situationQuery.id(R.id.ll_ranking_container).view());

        tabLayout = queryPlus.id(R.id.tops_tab_layout).view();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Praise requires at least one selected row; the toast shows only when someone is still
        // left to praise. Each selected user's total count and praise count go up in record, the
        // adapter marks them praised, and the whole record is sent once.
        queryPlus.id(R.id.iv_praise).clicked(view -> {
            if (rankingAdapter != null) {
                List<String> waitPraiseList = rankingAdapter.getWaitPraiseList();
                if (waitPraiseList.size() == 0) {
                    if (!rankingAdapter.isPraisedFull()) {
                        showToastMessage("请勾选后再点赞");
                    }
                    return;
                }
                // The user list is copied before the loop; requestAward receives this copy.
                ArrayList<String> userList = new ArrayList<>(waitPraiseList);

                for (String userNumer : waitPraiseList) {
                    LPAwardUserInfo awardInfo = record.get(userNumer);
                    if (awardInfo == null) {
                        Map<String, Integer> typeCount = new HashMap<>();
                        typeCount.put(AWARD_TYPE, 1);
                        // A user with no entry yet starts at count 1 with one praise.
                        awardInfo = new LPAwardUserInfo(1, typeCount);
                    } else {
                        awardInfo.count++;
                        if (null == awardInfo.typeCount) {
                            awardInfo.typeCount = new HashMap<>();
                            awardInfo.typeCount.put(AWARD_TYPE, 1);
                        } else {
                            Integer first = awardInfo.typeCount.get(AWARD_TYPE);
                            if (null == first) {
                                awardInfo.typeCount.put(AWARD_TYPE, 1);
                            } else {
                                awardInfo.typeCount.put(AWARD_TYPE, first + 1);
                            }
                        }
                    }
                    record.put(userNumer, awardInfo);
                    rankingAdapter.praisedUser(userNumer);
                }
                requestAward(AWARD_TYPE, userList, record);
            }
        });
        queryPlus.id(R.id.ll_group_selector).clicked(view -> showGroupMenu());
        // Select-all toggles between 0 and 2: status 0 becomes 2, and any other status goes back
        // to 0. The result is then applied to every row through the adapter.
        queryPlus.id(R.id.view_all_select).clicked(view -> {
            SelectAllView selectAllView = (SelectAllView) view;
            if (selectAllView.getSelectedStatus() == 0) {
                selectAllView.setSelectStatus(2);
            } else {
                selectAllView.setSelectStatus(0);
            }
            if (rankingAdapter != null) {
                rankingAdapter.selectAll(selectAllView.getSelectedStatus());
            }
        });
        ((SelectAllView) queryPlus.id(R.id.view_all_select).view()).setSelectStatus(0);

        updateGroupList(getGroupList());

        // The adapter reports its selection state. -1 hides the select-all control; any other
        // value is shown on it.
        rankingAdapter = new RankingAdapter(context, lpGroupItems, selectedItem, getAwardValue(), status -> {
            SelectAllView selectAllView = queryPlus.id(R.id.view_all_select).view();
            if (status == -1) {
                selectAllView.setVisibility(View.INVISIBLE);
            } else {
                //根据adapter返回的选择状态设置view
                selectAllView.setSelectStatus(status);
            }
        });
        RecyclerView recyclerView = queryPlus.id(R.id.recycler_view_group).view();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rankingAdapter);
    }

    /**
     * Drop-down of server groups with a trailing "all groups" entry of id 0. Picking the group
     * already selected does nothing; any other pick updates the label and requests the ranking for
     * that group with the current tab's range.
     */
    private void showGroupMenu() {
        if (lpGroupItems.isEmpty()) {
            return;
        }
        QueryPlus queryPlus = QueryPlus.with(situationQuery.id(R.id.ll_ranking_container).view());
        queryPlus.id(R.id.iv_group_selector).view().animate().rotation(180);

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        // The popup takes the selector's current width so the list lines up under it.
        popupWindow.setWidth(queryPlus.id(R.id.ll_group_selector).view().getWidth());
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.base_common_stronger_layer_bg_with_stroke));

        List<LPResRoomGroupInfoModel.GroupItem> dataList = new ArrayList<>();

        for (LPGroupItem item : lpGroupItems) {
            dataList.add(item.groupItemModel);
        }

        //添加全部分组选项
        LPResRoomGroupInfoModel.GroupItem groupItem = new LPResRoomGroupInfoModel.GroupItem(0);
        groupItem.name = "全部分组";
        dataList.add(groupItem);
        // When "all" is selected (id 0), the fresh entry replaces it, so it carries the name shown
        // in the list.
        if (selectedItem.id == 0) {
            selectedItem = groupItem;
        }

        BaseAdapter<LPResRoomGroupInfoModel.GroupItem> adapter = new BaseAdapter<LPResRoomGroupInfoModel.GroupItem>(
                context, R.layout.bjy_base_answer_window_ranking_group_menu, dataList
        ) {

            // Colours are resolved once per adapter; the selected row is found by comparing ids,
            // not object identity.
            private final int color_2 = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
            private final int selectedColor = ContextCompat.getColor(context, R.color.bjy_live_product_blue);

            @Override
            public void convert(ViewHolder holder, LPResRoomGroupInfoModel.GroupItem item, int position) {
                holder.getConvertView().setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                        .strokeColor(ContextCompat.getColor(context, R.color.base_main_color_layer_10))
                        .strokeWidth(DisplayUtils.dip2px(context, 1)).build());

                TextView tv = holder.getView(R.id.answer_menu_tv);
                tv.setTextColor(item.id == selectedItem.id ? selectedColor : color_2);
                tv.setText(item.name);
            }
        };

        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            //没变化就不更新
            if (dataList.get(position).id == selectedItem.id) {
                return;
            }
            selectedItem = dataList.get(position);
            queryPlus.id(R.id.tv_group_selector).text(selectedItem.name);
            requestAnswerRankList(getRangeFromSelectedTab(), currentUser.getNumber(), dataList.get(position).id);
            popupWindow.dismiss();
        });
        popupWindow.setContentView(listView);
        popupWindow.setOnDismissListener(() -> queryPlus.id(R.id.iv_group_selector).view().animate().rotation(0));
        popupWindow.showAsDropDown(queryPlus.id(R.id.ll_group_selector).view());
    }

    /**
     * Stores the group list, shows the selector and group column only in group mode, and passes
     * the groups and current selection to the adapter if it exists.
     */
    private void updateGroupList(List<LPGroupItem> groupItems) {
        lpGroupItems = groupItems;
        QueryPlus queryPlus = QueryPlus.with(situationQuery.id(R.id.ll_ranking_container).view());

        if (!lpGroupItems.isEmpty() && enableGroupForMine()) {
            queryPlus.id(R.id.ll_group_selector).visible();
            queryPlus.id(R.id.tv_column_group_name).visible();
        } else {
            queryPlus.id(R.id.ll_group_selector).invisible();
            queryPlus.id(R.id.tv_column_group_name).invisible();
        }
        if (rankingAdapter != null) {
            rankingAdapter.updateGroups(groupItems, selectedItem);
        }
    }

    /**
     * Copies the room's groups, skipping id 0. With no room or no groups it returns an empty list,
     * never null.
     */
    private List<LPGroupItem> getGroupList() {

        List<LPGroupItem> groupItems = new ArrayList<>();

        if (routerListener.getLiveRoom() != null && !routerListener.getLiveRoom().getOnlineUserVM().getGroupList().isEmpty()) {
            for (LPGroupItem item : routerListener.getLiveRoom().getOnlineUserVM().getGroupList()) {
                if (item.id != 0) {
                    groupItems.add(item);
                }
            }
        }
        return groupItems;
    }

    /**
     * Merges the server's current award record into record as a side effect, so praise counts
     * continue from it; returns null with no room or no award value.
     */
    private LPInteractionAwardModel.AwardValue getAwardValue() {
        if (routerListener.getLiveRoom() != null && routerListener.getLiveRoom().getAwardValue() != null) {
            LPInteractionAwardModel.AwardValue value = routerListener.getLiveRoom().getAwardValue().value;
            record.putAll(value.getRecordAward());
            return value;
        }
        return null;
    }

    /**
     * Sends the award with the fixed first argument "-1", the type and the user list, together
     * with the full record map.
     */
    protected void requestAward(String type, List<String> userList, HashMap<String, LPAwardUserInfo> record) {
        if (routerListener.getLiveRoom() != null) {
            routerListener.getLiveRoom().requestAward("-1", userList, type, record);
        }
    }

    /**
     * Every tab selection requests the ranking for that tab's range and the currently selected
     * group.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            requestAnswerRankList(getRangeFromSelectedTab(), currentUser.getNumber(), selectedItem.id);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Tab position to ranking size: 0→5, 2→20, 3→50, 4→100, and 1 or any other position →10.
     */
    private int getRangeFromSelectedTab() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0://前五
                return 5;
            case 2://前二十
                return 20;
            case 3://前五十
                return 50;
            case 4:
                return 100;
            default://前十
                return 10;
        }
    }

    /**
     * Silently skipped when there is no live room; the rank-result subscription does the UI
     * update.
     */
    private void requestAnswerRankList(int range, String users, int groud_id) {
        if (routerListener.getLiveRoom() != null) {
            routerListener.getLiveRoom().getToolBoxVM().requestAnswerRankList(range, users, groud_id);
        }
    }

    /**
     * Requests per-user records for one answer; the reply arrives through the pull-result
     * subscription.
     */
    private void requestAnswerPullReq(String answerId) {
        if (routerListener.getLiveRoom() != null) {
            routerListener.getLiveRoom().getToolBoxVM().requestAnswerPullReq(answerId);
        }
    }

    /**
     * Switches the result page between chart and ranking; the rule link shows only with the
     * ranking. Calling it with the current state does nothing.
     */
    private void chooseSituationContentView(boolean isRanking) {
        if (this.isRanking == isRanking) {
            return;
        }
        situationQuery.id(R.id.ll_result_container).visibility(isRanking ? View.GONE : View.VISIBLE);
        situationQuery.id(R.id.ll_ranking_container).visibility(isRanking ? View.VISIBLE : View.GONE);
        situationQuery.id(R.id.tv_rule_description).visibility(isRanking ? View.VISIBLE : View.GONE);
        this.isRanking = isRanking;
        TextView tvResult = situationQuery.id(R.id.tv_result).view();
        tvResult.setSelected(!isRanking);
        ((TextView) situationQuery.id(R.id.tv_ranking).view()).setSelected(isRanking);

        if (isRanking) {
            tvResult.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
            if (!lpGroupItems.isEmpty() && selectedItem == null) {
                ((TextView) situationQuery.id(R.id.ll_ranking_container).view().findViewById(R.id.tv_group_selector)).setText("全部分组");
            }
            // TabLayout does not fire onTabSelected for a tab that is already selected (only the
            // empty onTabReselected), so when tab 1 is current the ranking is requested directly;
            // otherwise selecting tab 1 makes the listener send the request.
            if (tabLayout.getSelectedTabPosition() == 1) {
                requestAnswerRankList(getRangeFromSelectedTab(), currentUser.getNumber(), selectedItem.id);
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            }
        } else {
            tvResult.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
        }
    }

    /**
     * Builds the detail page (child index 3): buttons, a correct-answer heading and a new
     * RecordAdapter filled from getAllDetailDatas.
     */
    private void generateDetailView() {
        QueryPlus queryPlus = QueryPlus.with((ViewGroup) ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWER_DETAIL));
        queryPlus.id(R.id.tv_reedit).clicked(view -> reEdit());
        queryPlus.id(R.id.tv_return).clicked(view -> changeWindow(STATUS_ANSWERED));
        queryPlus.id(R.id.tv_right_answer).text(context.getString(R.string.base_answerer_right, this.getRightAnswer()));

        ListView listView = queryPlus.id(R.id.listView).view();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.base_divider_line_other)));
        listView.setDividerHeight(2);
        detailAdapter = new RecordAdapter(context, getAllDetailDatas());
        listView.setAdapter(detailAdapter);

    }

    /**
     * Joins the texts of correct options, each followed by a space; for example B and D give "B D
     * ".
     */
    private String getRightAnswer() {
        StringBuilder stringBuilder = new StringBuilder();
        int optionSize = lpAnswerModel.options.size();
        for (int i = 0; i < optionSize; i++) {
            LPAnswerSheetOptionModel model = lpAnswerModel.options.get(i);
            if (model.isRight) {
                stringBuilder.append(model.text).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 答题详情列表项数据: 答题详情数据 + 服务器分组数据
     */
    private List<LPUserAnswerDetail> getDetailDatas() {
        // Returns the current answer's user details from recordMap, each given its student's
        // group, or an empty list when nothing has been pulled.
        List<LPUserAnswerDetail> answerDetails = new LinkedList<>();
        if (recordMap != null) {
            LPAnswerRecordModel record = recordMap.get(lpAnswerModel.id);
            if (record != null && record.userDetails != null) {
                for (Map.Entry<Object, LPUserAnswerDetail> entry : record.userDetails.entrySet()) {
                    LPUserAnswerDetail userAnswerDetail = entry.getValue();
                    replaceUser(userAnswerDetail);
                    answerDetails.add(userAnswerDetail);
                }
            }
        }
        return answerDetails;
    }

    /**
     * Finds the student with the same number and copies that student's groupId and groupItem onto
     * the detail's user. It builds the student set again on every call, so the work grows with
     * details × students.
     */
    private LPUserAnswerDetail replaceUser(LPUserAnswerDetail userAnswerDetail) {
        Set<LPUserModel> studentList = getStudentList();
        for (LPUserModel userModel : studentList) {
            if (userModel.number.equals(userAnswerDetail.user.number)) {
                userAnswerDetail.user.groupId = userModel.groupId;
                userAnswerDetail.user.groupItem = userModel.groupItem;
                break;
            }
        }
        return userAnswerDetail;
    }

    /**
     * One row per student. With no records, every row is blank. When the counts match, the records
     * are used as they are. Otherwise blank rows are made and each gets the data of the record
     * with the same userId. Example: 30 students, 12 records → 30 rows, 12 of them filled.
     */
    private List<LPUserAnswerDetail> getAllDetailDatas() {
        List<LPUserAnswerDetail> detailDatas = new ArrayList<>();
        List<LPUserAnswerDetail> answerDetails = getDetailDatas();

        Set<LPUserModel> studentList = getStudentList();

        if (answerDetails.isEmpty()) {
            for (LPUserModel us : studentList) {
                LPUserAnswerDetail userAnswerDetail = new LPUserAnswerDetail();
                userAnswerDetail.user = us;
                detailDatas.add(userAnswerDetail);
            }
        } else if (studentList.size() == answerDetails.size()) {
            detailDatas.addAll(answerDetails);
        } else {
            for (LPUserModel us : studentList) {
                LPUserAnswerDetail userAnswerDetail = new LPUserAnswerDetail();
                userAnswerDetail.user = us;
                detailDatas.add(userAnswerDetail);
            }
            for (LPUserAnswerDetail userAnswerDetail : detailDatas) {
                for (LPUserAnswerDetail userAnswerDetail1 : answerDetails) {
                    if (userAnswerDetail.user.userId.equals(userAnswerDetail1.user.userId)) {
                        userAnswerDetail.copy(userAnswerDetail1);
                    }
                }
            }
        }
        return detailDatas;
    }

    /**
     * 获取教室中所有学生用户
     */
    private Set<LPUserModel> getStudentList() {
        /** 所有学生用户列表 */
        Set<LPUserModel> studentList = new HashSet<>();

        //如果有服务器分组则使用
        List<LPGroupItem> groupItems = routerListener.getLiveRoom().getOnlineUserVM().getGroupList();
        for (LPGroupItem group : groupItems) {
            for (LPUserModel userModel : group.userModelList) {
                // Server-group members other than teachers and assistants count as students, and
                // each is tagged with its group before being added.
                if (userModel.getType() != LPConstants.LPUserType.Teacher && userModel.getType() != LPConstants.LPUserType.Assistant) {
                    userModel.groupItem = group.groupItemModel;
                    studentList.add(userModel);
                }
            }
        }

        //没有用本地分组
        if (studentList.isEmpty()) {
            Set<LPUserModel> localStudents = routerListener.getLiveRoom().getOnlineUserVM().getStudentList();
            if (localStudents != null && !localStudents.isEmpty()) {
                studentList.addAll(localStudents);
            }
        }
        return studentList;
    }

    /**
     * Inflates the choice setup view; each +/- click changes the visible options and then resizes
     * the window for the new count.
     */
    private void generateOptionsView(LinearLayout llOptionsContainer) {
        ViewGroup optionsView = (ViewGroup) View.inflate(context, R.layout.uibase_answerer_layout_options, null);
        optionsQuery = QueryPlus.with(optionsView);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
        RelativeLayout llOptions = (RelativeLayout) optionsQuery.id(R.id.ll_options_container).view();
        disposables.add(optionsQuery.id(R.id.iv_add).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
                    changeItemView(llOptions, true);
                    updateOptionsContainerHeight(false);
                }));
        disposables.add(optionsQuery.id(R.id.iv_sub).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
                    changeItemView(llOptions, false);
                    updateOptionsContainerHeight(false);
                }));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llOptionsContainer.addView(optionsView, params);
        initItemView(llOptions);
    }

    /**
     * The window's content height switches to the larger dimension when more than 8 choices show
     * (the third row) and the form is not in true/false mode. Example: 9 options → larger height;
     * 8 → default.
     */
    private void updateOptionsContainerHeight(boolean isJudgement) {
        ViewGroup.LayoutParams params = $.contentView().getLayoutParams();
        params.height = (optionsCount > 8 && !isJudgement) ? context.getResources().getDimensionPixelSize(R.dimen.bjy_base_default_answer_teacher_height_max) :
                context.getResources().getDimensionPixelSize(R.dimen.bjy_base_default_answer_teacher_height);
        $.contentView().setLayoutParams(params);
    }

    /**
     * Builds all 12 option items A to L in three rows of four and resets checkList to 12 false
     * values. Rows 2 and 3 are hidden so the default four show.
     */
    private void initItemView(RelativeLayout llOptions) {
        LinearLayout line = null;
        char key = 'A';
        checkList = new ArrayList<>();
        for (int i = 0; i < OPTIONS_COUNT_MAX; i++) {
            View options_item_view = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            QueryPlus queryPlus = QueryPlus.with(options_item_view);
            queryPlus.id(R.id.tv_option).text(String.valueOf(key));
            queryPlus.id(R.id.tv_option).view().setBackground(getOptionStateListDrawable(context));
            ImageView ivCheck = queryPlus.id(R.id.iv_check).view();
            TextView tvOption = queryPlus.id(R.id.tv_option).view();
            tvOption.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
            // Option text and check icon share one listener, so tapping either toggles the same
            // slot.
            clickListener = new ClickListener(i, ivCheck, tvOption);
            queryPlus.id(R.id.tv_option).clicked(clickListener);
            queryPlus.id(R.id.iv_check).clicked(clickListener);
            checkList.add(i, false);

            // The char increments to the next letter, A through L over the 12 passes.
            key++;
            if (i % 4 == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setGravity(Gravity.START);
                if (i == 0) {
                    line.setId(R.id.bjy_base_question_options_line_1);
                }
                if (i == 4) {
                    line.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The row at i = 4 goes below row 1, the row at i = 8 below row 2, and row 1 is
                // centred.
                if (i > 0) {
                    params.addRule(RelativeLayout.BELOW, i < 8 ? R.id.bjy_base_question_options_line_1 : R.id.bjy_base_question_options_line_2);
                    params.addRule(RelativeLayout.ALIGN_START, i < 8 ? R.id.bjy_base_question_options_line_1 : R.id.bjy_base_question_options_line_2);
                } else {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                llOptions.addView(line, params);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 8);
            params.rightMargin = DisplayUtils.dip2px(context, 8);
            params.topMargin = DisplayUtils.dip2px(context, 2);
            params.bottomMargin = DisplayUtils.dip2px(context, 2);
            line.addView(options_item_view, params);
        }
        //默认四个选项
        llOptions.getChildAt(1).setVisibility(View.GONE);
        llOptions.getChildAt(2).setVisibility(View.GONE);
    }

    /**
     * Adds or removes the last option. Removal first clears the removed option's check and
     * refreshes the answer summary, while optionsCount still includes it. The buttons are disabled
     * and greyed at the bounds, whole rows are shown or hidden, and items in the last row are
     * trimmed.
     */
    private void changeItemView(RelativeLayout llOptions, boolean isAdd) {
        if (isAdd) {
            optionsCount++;
        } else {
            checkList.set(optionsCount - 1, false);
            checkOptionsSettingAnswer();
            optionsCount--;
        }
        optionsQuery.id(R.id.iv_add).enable(optionsCount != OPTIONS_COUNT_MAX);
        optionsQuery.id(R.id.iv_sub).enable(optionsCount == OPTIONS_COUNT_MIN ? false : true);
        ((AppCompatImageView) optionsQuery.id(R.id.iv_sub).view()).setColorFilter(ContextCompat.getColor(context,
                optionsCount == OPTIONS_COUNT_MIN ? R.color.base_toolbar_text_size_preview_bg : R.color.base_theme_live_product));
        ((AppCompatImageView) optionsQuery.id(R.id.iv_add).view()).setColorFilter(ContextCompat.getColor(context,
                optionsCount == OPTIONS_COUNT_MAX ? R.color.base_toolbar_text_size_preview_bg : R.color.base_theme_live_product));
        if (optionsCount > OPTIONS_COUNT_DEFAULT) {
            llOptions.getChildAt(1).setVisibility(View.VISIBLE);
            llOptions.getChildAt(2).setVisibility(optionsCount > 8 ? View.VISIBLE : View.GONE);
        } else {
            // Back at four options, rows 2 and 3 are hidden and given the unchecked look, so a
            // later add does not show stale marks.
            LinearLayout childAt1 = (LinearLayout) llOptions.getChildAt(1);
            childAt1.setVisibility(View.GONE);
            setItemsTextColorAndBg(childAt1);
            LinearLayout childAt2 = (LinearLayout) llOptions.getChildAt(2);
            childAt2.setVisibility(View.GONE);
            setItemsTextColorAndBg(childAt2);
        }
        // The row holding the last option and how many of its items show. Example: 6 → row 1 with
        // 2 items (E, F); 9 → row 2 with 1 item (I); 4 → row 0 with 4.
        int child = optionsCount > OPTIONS_COUNT_DEFAULT ? optionsCount > 8 ? 2 : 1 : 0;
        int lineCount = optionsCount > OPTIONS_COUNT_DEFAULT ? optionsCount > 8 ? optionsCount - 8 : optionsCount - OPTIONS_COUNT_DEFAULT : optionsCount;
        LinearLayout line = (LinearLayout) llOptions.getChildAt(child);
        // Only full rows of four are trimmed, because the loops below index items 0 to 3.
        if (line.getChildCount() != OPTIONS_COUNT_DEFAULT) {
            return;
        }
        for (int i = 0; i < lineCount; i++) {
            line.getChildAt(i).setVisibility(View.VISIBLE);
        }
        for (int i = lineCount; i < OPTIONS_COUNT_DEFAULT; i++) {
            line.getChildAt(i).setVisibility(View.GONE);
            line.getChildAt(i).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives every item in a row the unchecked look (ring, product-colour text, check icon hidden);
     * checkList is not changed here.
     */
    private void setItemsTextColorAndBg(LinearLayout line) {
        for (int i = 0; i < line.getChildCount(); i++) {
            line.getChildAt(i).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
            ((TextView) line.getChildAt(i).findViewById(R.id.tv_option)).setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
            ((TextView) line.getChildAt(i).findViewById(R.id.tv_option)).setBackground(new DrawableBuilder()
                    .oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).strokeWidth(DisplayUtils.dip2px(context, 2)).build());
        }
    }

    /**
     * Inflates the true/false setup. The first active type is taken out of the dropdown list as
     * the initial choice, both icons start as hollow rings, and the custom text fields commit when
     * they lose focus.
     */
    private void generateJudgementView(LinearLayout llJudgementContainer) {
        View judgementView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
        judgementQuery = QueryPlus.with(judgementView);
        judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.remove(0));
        CharSequence text = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(text);

        Drawable drawable = getJudgementDrawable(context);
        judgementQuery.id(R.id.iv_option_right).view().setBackground(drawable);
        judgementQuery.id(R.id.iv_option_wrong).view().setBackground(drawable);

        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));

        EditText etOptionRight = judgementQuery.id(R.id.et_option_right).view();
        EditText etOptionWrong = judgementQuery.id(R.id.et_option_wrong).view();

        // When the right field loses focus, having only the wrong text set gives a reminder; with
        // both set it commits only while custom editing is on.
        etOptionRight.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(etOptionWrong.getText()) && TextUtils.isEmpty(etOptionRight.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (isCustomEdit && !TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                    setCustomJudgementType(etOptionRight, etOptionWrong);
                }
            }
        });

        // When the wrong field loses focus, the check mirrors the right field's, but the commit
        // runs whenever both texts are set.
        etOptionWrong.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(etOptionRight.getText()) && TextUtils.isEmpty(etOptionWrong.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (!TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                    setCustomJudgementType(etOptionRight, etOptionWrong);
                }
            }
        });

        disposables.add(judgementQuery.id(R.id.ll_judgement_type).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> showJudgementMenu()));

        ((TextView) questionQuery.id(R.id.tv_publish).view()).setSelected(true);
        // Icon clicks are throttled to 200 ms and toggle which side is marked as the answer.
        disposables.add(judgementQuery.id(R.id.iv_option_right).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> clickJudgementOption(true)));
        disposables.add(judgementQuery.id(R.id.iv_option_wrong).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(v -> clickJudgementOption(false)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llJudgementContainer.addView(judgementView, params);
    }

    /**
     * Toggles one side and always clears the other. Example: tapping right twice gives isRight
     * true, then false, with isWrong false both times. The icons are redrawn as filled/white or
     * hollow/tinted, and the answer summary is updated.
     */
    private void clickJudgementOption(boolean isRight) {
        if (isRight) {
            this.isRight = !this.isRight;
            isWrong = false;
            judgementQuery.id(R.id.iv_check_right).visibility(this.isRight ? View.VISIBLE : View.INVISIBLE);
            judgementQuery.id(R.id.iv_check_wrong).invisible();
            CharSequence text = getJudgementSettingAnswer();
            judgementQuery.id(R.id.tv_setting_answer).text(text);

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setColorFilter(ContextCompat
                    .getColor(context, this.isRight ? R.color.base_white : R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setColorFilter(ContextCompat
                    .getColor(context, R.color.base_theme_live_product));

            if (this.isRight) {
                ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setBackgroundDrawable(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
            } else {
                ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setBackgroundDrawable(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                        .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
            }

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setBackgroundDrawable(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                    .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
        } else {
            isWrong = !isWrong;
            this.isRight = false;
            judgementQuery.id(R.id.iv_check_wrong).visibility(this.isWrong ? View.VISIBLE : View.INVISIBLE);
            judgementQuery.id(R.id.iv_check_right).invisible();
            CharSequence text = getJudgementSettingAnswer();
            judgementQuery.id(R.id.tv_setting_answer).text(text);

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setColorFilter(ContextCompat
                    .getColor(context, this.isWrong ? R.color.base_white : R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setColorFilter(ContextCompat
                    .getColor(context, R.color.base_theme_live_product));

            if (this.isWrong) {
                ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setBackgroundDrawable(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
            } else {
                ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setBackgroundDrawable(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                        .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
            }
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setBackgroundDrawable(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                    .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
        }
    }

    /**
     * Commits custom true/false labels. Identical texts are rejected. Otherwise the labels show in
     * place of the fields, "right/wrong" becomes the current type and is stored before the list's
     * last entry, and the custom types are saved.
     */
    private void setCustomJudgementType(EditText etOptionRight, EditText etOptionWrong) {
        if (etOptionRight.getText().toString().equals(etOptionWrong.getText().toString())) {
            showToastMessage("两个选项不能相同");
            return;
        }
        judgementQuery.id(R.id.tv_option_right).text(etOptionRight.getText());
        judgementQuery.id(R.id.tv_option_wrong).text(etOptionWrong.getText());
        judgementQuery.id(R.id.tv_option_right).visible();
        judgementQuery.id(R.id.tv_option_wrong).visible();
        judgementQuery.id(R.id.et_option_right).invisible();
        judgementQuery.id(R.id.et_option_wrong).invisible();
        String typeText = etOptionRight.getText().toString().trim().concat("/").concat(etOptionWrong.getText().toString().trim());
        judgementQuery.id(R.id.tv_judgement_type).text(typeText);
        CharSequence text = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(text);
        int oldSize = judgementTypes.size();
        // With five entries, index 1 (the earliest inserted custom type) is dropped before the new
        // one goes in, so the list stays at five; the dropdown list drops the same index.
        if (oldSize == 5) {
            judgementTypes.remove(1);
            judgementTypes.add(judgementTypes.size() - 1, typeText);
            activeJudegementTypes.remove(1);
        } else {
            judgementTypes.add(oldSize - 1, typeText);
        }
        UtilsKt.setAnswerCustomerType(getAddTypes());
        // The fields are cleared and edit mode ends; setCustomJudgementType is not called again
        // until both fields are filled.
        etOptionRight.setText("");
        etOptionWrong.setText("");
        isCustomEdit = false;
    }

    /**
     * Returns only the custom types: the first and last entries are removed once there are more
     * than two. Example: [P, X, Y, Q, Edit] → [X, Y, Q].
     */
    private List<String> getAddTypes() {
        List<String> finals = new ArrayList<>(judgementTypes);
        if (finals.size() > 2) {
            finals.remove(0);
            finals.remove(finals.size() - 1);
        }
        return finals;
    }

    /**
     * Hides the soft keyboard for the window holding the given view.
     */
    public static void hideInput(Context context, View v) {
        InputMethodManager im = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Type dropdown. The last entry opens the custom text fields. Any other entry splits
     * "right/wrong" into the two labels and refreshes the answer summary. In both cases the
     * dropdown list is rebuilt from judgementTypes, leaving out the chosen type in the second
     * case.
     */
    private void showJudgementMenu() {
        hideInput(context, this.view);
        judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(180);

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(judgementQuery.id(R.id.ll_judgement_type).view().getWidth());
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.base_common_stronger_layer_bg_with_stroke));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.uibase_item_judgement_menu, activeJudegementTypes);
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The custom-edit entry is last in the list; choosing it shows its text as the type
            // until the fields are committed.
            if (position == activeJudegementTypes.size() - 1) {
                judgementQuery.id(R.id.tv_option_right).invisible();
                judgementQuery.id(R.id.tv_option_wrong).invisible();
                judgementQuery.id(R.id.et_option_right).visible();
                judgementQuery.id(R.id.et_option_wrong).visible();
                isCustomEdit = true;
                judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.get(position));
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
            } else {
                String type = activeJudegementTypes.get(position);
                judgementQuery.id(R.id.tv_judgement_type).text(type);
                String[] split = new String[2];
                try {
                    split = type.split("/");
                } catch (Exception e) {
                    e.printStackTrace();
                    split[0] = "";
                    split[1] = "";
                }
                judgementQuery.id(R.id.tv_option_right).text(split[0]);
                judgementQuery.id(R.id.tv_option_wrong).text(split[1]);
                CharSequence text = getJudgementSettingAnswer();
                judgementQuery.id(R.id.tv_setting_answer).text(text);
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
                activeJudegementTypes.remove(type);
                // Picking a preset while custom fields are open closes them and shows the preset
                // labels.
                if (isCustomEdit) {
                    judgementQuery.id(R.id.tv_option_right).visible();
                    judgementQuery.id(R.id.tv_option_wrong).visible();
                    judgementQuery.id(R.id.et_option_right).invisible();
                    judgementQuery.id(R.id.et_option_wrong).invisible();
                    isCustomEdit = false;
                }
            }
            popupWindow.dismiss();
        });
        popupWindow.setContentView(listView);
        popupWindow.setOnDismissListener(() -> judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(0));
        popupWindow.showAsDropDown(judgementQuery.id(R.id.ll_judgement_type).view());
    }

    /**
     * With a side marked, reads the current "right/wrong" type label and formats the chosen half
     * into the answer text, colouring everything after the full-width colon. Example: type "X/Y"
     * with isWrong → "Y". With no side marked it returns the prompt text.
     */
    private CharSequence getJudgementSettingAnswer() {
        if (isRight || isWrong) {
            String type = "";
            try {
                String[] split = ((TextView) judgementQuery.id(R.id.tv_judgement_type).view()).getText().toString().trim().split("/");
                type = isRight ? split[0] : split[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            String text = context.getString(R.string.base_timer_setted_answer, type);
            SpannableStringBuilder textSsb = new SpannableStringBuilder(text);
            ForegroundColorSpan textStyleSpan = new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
            int index = text.indexOf("：");
            if (index != -1) {
                textSsb.setSpan(textStyleSpan, index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return textSsb;
        }
        return getString(R.string.base_timer_setting_answer);
    }

    /**
     * Steps the countdown by one minute. Unparsable text counts as 1, and results below 1 become
     * 1. Example: "1" minus → 0 → 1, with minus disabled.
     */
    private void changeCountDown(boolean isAdd) {
        String string = etCountDown.getText().toString();
        int i;
        try {
            i = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            i = 1;
        }
        int count = isAdd ? ++i : --i;
        if (count <= 1) {
            count = 1;
        }
        questionQuery.id(R.id.iv_add).enable(count != TIME_MINUTE_MAX);
        questionQuery.id(R.id.iv_sub).enable(count == 1 ? false : true);
        etCountDown.setText(String.valueOf(count));
    }

    /**
     * Checks the form before publishing: choice questions need a correct option, true/false needs
     * a marked side and no custom edit still open. Builds the model from the form and sends it as
     * the start request; the page switches when the start event arrives.
     */
    private void publish() {
        if (!hasSetRightAnswer && !isJudgement) {
            showToastMessage(getString(R.string.base_timer_setting_answer));
            return;
        }
        if (isJudgement && !isWrong && !isRight) {
            showToastMessage(getString(R.string.base_timer_setting_answer));
            return;
        }
        if (isJudgement && isCustomEdit) {
            showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
            return;
        }
        LPAnswerModel lpAnswerModel = new LPAnswerModel();
        lpAnswerModel.setType(isJudgement);
        try {
            // Minutes become seconds, e.g. 3 → 180; unparsable text falls back to 60 seconds.
            lpAnswerModel.duration = Integer.parseInt(etCountDown.getText().toString()) * 60L;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            lpAnswerModel.duration = 60;
        }
        // The remark is trimmed and newlines become spaces, so it is sent on one line.
        lpAnswerModel.setDescription(etRemark.getText().toString().trim().replace("\n", " "));
        lpAnswerModel.timeStart = System.currentTimeMillis();
        if (isJudgement) {
            lpAnswerModel.options = getJudgementOptionList();
        } else {
            lpAnswerModel.options = getSheetOptionList();
        }
        Switch swShowAnswer = questionQuery.id(R.id.sw_show_answer).view();
        lpAnswerModel.isShowAnswer = swShowAnswer.isChecked();
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerStart(lpAnswerModel);
    }

    /**
     * One option per visible slot, lettered from A with correctness from checkList. Example:
     * optionsCount 5 → A to E.
     */
    private List<LPAnswerSheetOptionModel> getSheetOptionList() {
        List<LPAnswerSheetOptionModel> options = new ArrayList<>();
        for (int i = 0; i < optionsCount; i++) {
            LPAnswerSheetOptionModel model = new LPAnswerSheetOptionModel();
            model.isRight = checkList.get(i);
            model.isCorrect = model.isRight;
            model.text = String.valueOf((char) ('A' + i));
            options.add(model);
        }
        return options;
    }

    /**
     * Option background: red filled circle when selected, theme-coloured 2dp ring otherwise.
     */
    private Drawable getOptionStateListDrawable(Context context) {
        Drawable selected = new DrawableBuilder().oval().solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red)).build();
        Drawable normal = new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).strokeWidth(DisplayUtils.dip2px(context, 2)).build();
        return new StateListDrawableBuilder().normal(normal).selected(selected).build();
    }

    /**
     * Always two options. Index 0 takes the right label and isRight, index 1 the wrong label and
     * isWrong; initAnsweringView reads them in that order.
     */
    private List<LPAnswerSheetOptionModel> getJudgementOptionList() {
        List<LPAnswerSheetOptionModel> options = new ArrayList<>();

        LPAnswerSheetOptionModel rightModel = new LPAnswerSheetOptionModel();
        LPAnswerSheetOptionModel wrongModel = new LPAnswerSheetOptionModel();
        TextView tv1 = judgementQuery.id(R.id.tv_option_right).view();
        TextView tv2 = judgementQuery.id(R.id.tv_option_wrong).view();

        rightModel.text = tv1.getText().toString().trim();
        rightModel.isRight = isRight;
        rightModel.isCorrect = isRight;
        wrongModel.text = tv2.getText().toString().trim();
        wrongModel.isRight = isWrong;
        wrongModel.isCorrect = isWrong;

        options.add(rightModel);
        options.add(wrongModel);
        return options;
    }

    /**
     * Returns to the question form, then clears the ranking's select-all state and adapter for the
     * next answer.
     */
    private void reEdit() {
        changeWindow(STATUS_ANSWER_BEFORE);
        reset();
        SelectAllView view = QueryPlus.with(situationQuery.id(R.id.ll_ranking_container).view()).id(R.id.view_all_select).view();
        view.setSelectStatus(0);
        view.setVisibility(View.VISIBLE);
        if (rankingAdapter != null) {
            rankingAdapter.reset();
        }
    }

    /**
     * Clears the form. The 12 option items and checkList are rebuilt, the count goes back to four,
     * both true/false sides are unmarked, and the remark and countdown go back to defaults.
     * Publish is deselected only in choice mode, where it depends on a correct answer being set.
     */
    private void reset() {
        RelativeLayout llOptions = (RelativeLayout) optionsQuery.id(R.id.ll_options_container).view();
        llOptions.removeAllViews();
        initItemView(llOptions);
        optionsCount = OPTIONS_COUNT_DEFAULT;
        // The height follows the current mode, so resetting in true/false mode keeps the default
        // height.
        updateOptionsContainerHeight(isJudgement);
        optionsQuery.id(R.id.iv_add).enable(true);
        optionsQuery.id(R.id.iv_sub).enable(true);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
        isRight = false;
        isWrong = false;
        judgementQuery.id(R.id.iv_check_right).invisible();
        judgementQuery.id(R.id.iv_check_wrong).invisible();
        judgementQuery.id(R.id.iv_option_right).background(getJudgementDrawable(context));
        judgementQuery.id(R.id.iv_option_wrong).background(getJudgementDrawable(context));

        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view()).setColorFilter(ThemeDataUtil.
                getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view()).setColorFilter(ThemeDataUtil.
                getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));

        CharSequence text = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(text);
        etRemark.setText("");
        etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        if (!isJudgement) {
            tvPublish.setSelected(false);
        }
        hasSetRightAnswer = false;
    }

    /**
     * Switches the form between choice and true/false. In true/false mode publish always looks
     * enabled, because publish() does that check itself; in choice mode it follows
     * hasSetRightAnswer. The window height is adjusted for each mode.
     */
    private void chooseQuestionContentView(boolean isJudgement) {
        if (this.isJudgement == isJudgement) {
            return;
        }
        questionQuery.id(R.id.ll_options_container).visibility(isJudgement ? View.GONE : View.VISIBLE);
        questionQuery.id(R.id.ll_judgement_container).visibility(isJudgement ? View.VISIBLE : View.GONE);
        this.isJudgement = isJudgement;
        ((TextView) questionQuery.id(R.id.tv_judgement).view()).setSelected(isJudgement);
        TextView tvOptions = questionQuery.id(R.id.tv_options).view();
        tvOptions.setSelected(!isJudgement);
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        if (isJudgement) {
            tvOptions.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
            tvPublish.setSelected(true);
            updateOptionsContainerHeight(true);
        } else {
            tvOptions.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
            tvPublish.setSelected(hasSetRightAnswer);
            updateOptionsContainerHeight(false);
        }
    }

    /**
     * Shows one page by index. Values outside 0 to 3, the page already shown, or an index with no
     * child are logged and ignored. Entering the question page also resets the form.
     */
    private void changeWindow(@WindowStatus int status) {
        if (status > 3 || status < 0) {
            LPLogger.w("status onError");
            return;
        }
        if (status == this.currentWindowStatus) {
            LPLogger.w("currentWindowStatus is in effect");
            return;
        }
        LinearLayout container = $.id(R.id.ll_container).view();
        if (status >= container.getChildCount()) {
            LPLogger.w("status onError");
            return;
        }
        // The old page is found by currentWindowStatus, so that field must always hold the index
        // of the visible page.
        container.getChildAt(this.currentWindowStatus).setVisibility(View.GONE);
        container.getChildAt(status).setVisibility(View.VISIBLE);

        this.currentWindowStatus = status;
        if (status == STATUS_ANSWER_BEFORE) {
            reset();
        }
    }

    /**
     * Asks the router to dismiss this window.
     */
    private void closeSelf() {
        routerListener.onDismissAnswerer();
    }

    /**
     * Closing during an answer: stops the ticker, ends the answer with the same argument as
     * revoke(), asks for the answerer component to be destroyed, then dismisses.
     */
    private void closeWindowWhenAnswering() {
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, 0);
        routerListener.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
        closeSelf();
    }

    /**
     * Created once at 330×190dp; confirm closes the window while answering, and cancel leaves
     * everything as it is. Not shown again while already showing.
     */
    private void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue);
            WindowManager.LayoutParams layoutParams = remindDialog.getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.width = DisplayUtils.dip2px(context, 330);
                layoutParams.height = DisplayUtils.dip2px(context, 190);
            }
            remindDialog.setMainDisplayText(context.getString(R.string.base_answering_close_remind));
            remindDialog.setNegative("取消", null);
            remindDialog.setPositive("确认", (dialog, which) -> closeWindowWhenAnswering());
        }
        if (!remindDialog.isShowing()) {
            remindDialog.show();
        }
    }

    private String getTimeString(long totalSeconds) {
        return getTimeStringAppend(totalSeconds, "");
    }

    /**
     * Formats seconds as mm:ss with a prefix, padding values below 10 with a zero. Minutes are not
     * capped: 125 → "02:05", 3725 → "62:05". Zero gives "" and no prefix.
     */
    private String getTimeStringAppend(long totalSeconds, String append) {
        StringBuilder sb = new StringBuilder();
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        if (totalSeconds != 0) {
            sb.append(append);
            sb.append(String.format(minutes > 9 ? "%s" : "0%s", minutes));
            sb.append(":");
            sb.append(String.format(seconds > 9 ? "%s" : "0%s", seconds));
        }
        return sb.toString();
    }

    /**
     * Shows the remark length against a limit of 50.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            questionQuery.id(R.id.tv_remark_count).text(String.valueOf(s.length()) + "/" + 50);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Keeps the countdown at least 1. Empty, non-numeric or smaller values are replaced with "1".
     * setText here runs this watcher again with the new text. +/- are disabled at the bounds.
     */
    private TextWatcher countDownWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
            }
            String string = s.toString().trim();
            try {
                int i = Integer.parseInt(string);
                if (i < TIME_MINUTE_MIN) {
                    etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                }
                questionQuery.id(R.id.iv_sub).enable(i == TIME_MINUTE_MIN ? false : true);
                questionQuery.id(R.id.iv_add).enable(i == TIME_MINUTE_MAX ? false : true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                questionQuery.id(R.id.iv_sub).enable(false);
            }
        }
    };

    /**
     * Toggles one option slot: flips its checkList entry, shows or hides the check icon, switches
     * between filled/white and ring/product-colour, then refreshes the answer summary.
     */
    class ClickListener implements View.OnClickListener {
        private int index;
        private TextView textView;
        private ImageView imageView;

        public ClickListener(int index, ImageView imageView, TextView textView) {
            this.index = index;
            this.imageView = imageView;
            this.textView = textView;
        }

        @Override
        public void onClick(View view) {
            boolean isCheck = checkList.get(index);
            checkList.set(index, !isCheck);
            imageView.setVisibility(!isCheck ? View.VISIBLE : View.INVISIBLE);
            textView.setTextColor(ContextCompat.getColor(context,
                    isCheck ? R.color.base_theme_live_product : R.color.base_white));
            textView.setBackground(!isCheck ? new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build() :
                    new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).strokeWidth(DisplayUtils.dip2px(context, 2)).build());
            checkOptionsSettingAnswer();
        }
    }

    /**
     * Scans all 12 slots. hasSetRightAnswer is true when any slot is set, and the summary lists
     * the set letters, e.g. slots 0 and 2 → "A C ". Text after the full-width colon is coloured,
     * and publish's selected state follows.
     */
    private void checkOptionsSettingAnswer() {
        int size = checkList.size();
        int count = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (checkList.get(i)) {
                hasSetRightAnswer = true;
                stringBuilder.append((char) ('A' + i)).append(" ");
            } else {
                count++;
            }
        }
        hasSetRightAnswer = (size != count);
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        if (hasSetRightAnswer) {
            String text = context.getString(R.string.base_timer_setted_answer, stringBuilder.toString());
            SpannableStringBuilder textSsb = new SpannableStringBuilder(text);
            ForegroundColorSpan textStyleSpan = new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
            int index_ = text.indexOf("：");
            if (index_ != -1) {
                textSsb.setSpan(textStyleSpan, index_ + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            optionsQuery.id(R.id.tv_setting_answer).text(textSsb);
            tvPublish.setSelected(true);
        } else {
            optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
            tvPublish.setSelected(false);
        }
    }

    /**
     * Returns false only when the touch lies strictly inside the view's rectangle in window
     * coordinates, true otherwise (edges count as outside).
     */
    private boolean clearEditTextFocus(View etView, MotionEvent event) {
        int[] leftTop = new int[]{0, 0};
        etView.getLocationInWindow(leftTop);
        int left = leftTop[0], top = leftTop[1];
        int bottom = top + etView.getHeight(), right = left + etView.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        }
        return true;
    }

    /**
     * While custom labels are being edited, a touch outside both fields with both filled clears
     * their focus; the focus listeners then commit the labels. The event is always passed on to
     * the base class.
     */
    @Override
    protected boolean onTouchEvent(View root, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isCustomEdit) {
                EditText etOptionRight = judgementQuery.id(R.id.et_option_right).view();
                EditText etOptionWrong = judgementQuery.id(R.id.et_option_wrong).view();
                if (clearEditTextFocus(etOptionRight, event) && clearEditTextFocus(etOptionWrong, event)) {
                    if (!TextUtils.isEmpty(etOptionRight.getText()) && !TextUtils.isEmpty(etOptionWrong.getText())) {
                        etOptionRight.clearFocus();
                        etOptionWrong.clearFocus();
                    }
                }
            }
        }
        return super.onTouchEvent(root, event);
    }

    /**
     * In portrait the window has no shadow and a themed background with 12dp rounded top corners;
     * in landscape it uses the common window background with a shadow.
     */
    @Override
    protected View onCreateView(Context context) {
        setNeedShowShadow(!DisplayUtils.isPortrait(context));

        View view = View.inflate(context, R.layout.uibase_answerer_window, null);
        if (DisplayUtils.isPortrait(context)) {
            view.setBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(Math.round(UtilsKt.getDp(12)), Math.round(UtilsKt.getDp(12)), 0, 0)
                    .build());
        } else {
            view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        }
        return view;
    }

    /**
     * Releases every subscription and the ticker and detaches the listeners before the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(timeDisposable);
        selectedItem = null;
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        etRemark.removeTextChangedListener(remarkWatcher);
        etCountDown.removeTextChangedListener(countDownWatcher);
        super.onDestroy();
    }
}
