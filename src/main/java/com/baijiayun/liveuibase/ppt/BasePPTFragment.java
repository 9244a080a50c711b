/*
 * onViewCreated runs a fixed order. First the subclass's init and initView fill the view fields,
 * then PPTViewModel receives the PPT view and the router, and then the right and room listeners
 * start. The brush buttons share one exclusive selection whose choice becomes a PPTEditMode. A
 * student without the drawing right at creation starts with the brush menu hidden. Room
 * subscriptions (page changes, writing board) and right subscriptions live in two
 * CompositeDisposables that are cleared when the view goes. The word brush's size and colour live
 * in two fields that are read when each text is sent.
 */
package com.baijiayun.liveuibase.ppt;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.UibaseWindowDrawTextSettingBinding;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;
import com.baijiayun.liveuibase.widgets.toolbar.TextEditFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The courseware panel: the PPT view, its bottom menu and the brush menu. The subclass builds the
 * view (init makes the PPT view, initView hands the menu views over and calls initBrushMenu);
 * a brush picked selects its icon and sets the drawing mode, picked again it goes back to normal.
 * The word brush opens the text box: its settings (size, bold, italic, colour) over the input, and
 * each text sent lands on the PPT view. A student's tools follow the rights the teacher gives or takes.
 */
public abstract class BasePPTFragment extends Fragment {
    protected RouterViewModel routerViewModel;
    /**
     * Created with the fragment, so it outlives each view; onViewCreated hands it the current PPT
     * view every time.
     */
    protected final PPTViewModel pptViewModel = new PPTViewModel();
    protected PPTView pptView;
    protected View brushDragLayout;
    protected ViewGroup pptMenuLayout;
    protected ViewGroup laserViewGroup;
    protected ViewGroup textEditViewGroup;
    protected CheckImageView eraserCheckImageView, doodleBrushCheckImageView, markBrushCheckImageView,
            graphBrushCheckImageView, selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView;
    protected View eraserAllImageView;
    private final CompositeDisposable roomDisposables = new CompositeDisposable();
    private final CompositeDisposable authDisposables = new CompositeDisposable();
    /**
     * The current word brush settings are 16 and white until a size or colour is picked, and they
     * are read as each text is drawn.
     */
    private int drawTextSize = 16;
    private int drawTextColor = Color.WHITE;

    public int getLayoutId() {
        // Returns 0, which names no layout, so inflation in onCreateView relies on a subclass
        // overriding this.
        return 0;
    }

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
        initView();
        // Set after init and initView, so pptView is whatever the subclass created there, and null
        // if it created none.
        pptViewModel.setPPTView(pptView);
        pptViewModel.setRouterViewModel(routerViewModel);
        observeActions();
        // Room-dependent parts run only if the room exists now; nothing here subscribes later when
        // the room arrives.
        if (routerViewModel.isLiveRoomInitialized()) observeRoom(routerViewModel.getLiveRoom());
        // Teachers and assistants always keep the brush menu. A student without the drawing right
        // starts with it hidden, and observeActions shows it if the right comes.
        if (routerViewModel.isLiveRoomInitialized() && !routerViewModel.getLiveRoom().isTeacherOrAssistant()
                && !routerViewModel.getLiveRoom().getSpeakQueueVM().getDrawingAuth() && brushDragLayout != null) {
            brushDragLayout.setVisibility(View.GONE);
        }
    }

    protected void init(View view) {
    }

    /** The PPT view shows the page the room shows; the board's icons show its state (if the room has one). */
    private void observeRoom(LiveRoom liveRoom) {
        LPDocListViewModel docs = liveRoom.getDocListVM();
        // The current page is shown at once instead of waiting for the first change.
        if (docs.getDocPage() != null) showDocPage(docs.getDocPage());
        roomDisposables.add(docs.getObservableOfDocPageChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showDocPage));
        // Without the writing board option, the board is never initialised and its icon stays as
        // the layout set it.
        if (!liveRoom.getPartnerConfig().liveEnableUseHandWritingBoard) return;
        ZXYBVM board = liveRoom.getZXYBVM();
        board.initZXYB(requireContext());
        getBleIcon().setImageResource(R.drawable.bjy_base_ic_writing_board);
        // The current status is applied before subscribing, so the icon is right even if no change
        // follows.
        showBoardStatus(board.getConnectStatus());
        roomDisposables.add(board.getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBoardStatus));
        roomDisposables.add(board.getObservableOfScanStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanning -> getBleProgress().setVisibility(scanning ? View.VISIBLE : View.GONE)));
    }

    private void showDocPage(LPDocListViewModel.DocPage docPage) {
        // Ignored while there is no PPT view.
        if (pptView != null) pptView.showDoc(docPage.doc.name, docPage.page);
    }

    /** The icon shows while the board is connected (enabled) or asleep (disabled). */
    private void showBoardStatus(LPConstants.ZXYBConnectStatus status) {
        // A sleeping board leaves the icon visible but disabled; any status other than success or
        // sleep hides it.
        boolean connected = status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
        getBleIcon().setVisibility(connected || status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP ? View.VISIBLE : View.GONE);
        getBleIcon().setEnabled(connected);
    }

    protected void initView() {
    }

    /** A student hears the teacher give or take the drawing right and the H5 courseware right. */
    protected void observeActions() {
        // Nothing is subscribed for teachers or assistants, or while the room is not ready.
        if (!routerViewModel.isLiveRoomInitialized() || routerViewModel.getLiveRoom().isTeacherOrAssistant()) return;
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        authDisposables.add(liveRoom.getSpeakQueueVM().getObservableOfDrawingAuth().observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    // Taking the right also clears every brush and returns the PPT to Normal mode
                    // through hidePPTDrawBtn.
                    if (auth) showPPTDrawBtn();
                    else hidePPTDrawBtn();
                }));
        authDisposables.add(liveRoom.getObservableOfH5PPTAuth().observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    showH5PPTAuth(auth);
                    // The H5 right reaches the subclass hook and also enables or disables every
                    // bottom menu child.
                    enableAllToolbarItem(auth);
                }));
    }

    @Override
    public void onDestroyView() {
        // clear, rather than dispose, keeps both containers usable when a new view subscribes
        // again.
        authDisposables.clear();
        roomDisposables.clear();
        super.onDestroyView();
    }

    public abstract ProgressCircleView getBleProgress();

    public abstract ImageView getBleIcon();

    protected void initBrushMenu() {
        // Null entries stay in the array and are skipped, so a subclass may leave any brush unset.
        CheckImageView[] brushes = {doodleBrushCheckImageView, markBrushCheckImageView, graphBrushCheckImageView,
                selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView, eraserCheckImageView};
        for (CheckImageView brush : brushes) {
            if (brush == null) continue;
            brush.setOnClickListener(v -> {
                // Tapping the selected brush unselects it. With the eraser on, tapping the eraser
                // clears all brushes and the mode becomes Normal. Tapping doodle instead clears
                // both, selects doodle and sends ShapeMode.
                boolean select = !v.isSelected();
                for (CheckImageView other : brushes) {
                    if (other != null) other.setSelected(false);
                }
                v.setSelected(select);
                // Only the select brush maps to PPTTouchMode; every other brush, including the
                // eraser and laser, sends ShapeMode.
                LPConstants.PPTEditMode mode = !select ? LPConstants.PPTEditMode.Normal
                        : v == selectBrushCheckImageView ? LPConstants.PPTEditMode.PPTTouchMode : LPConstants.PPTEditMode.ShapeMode;
                pptViewModel.changeDrawingStatus(new ShapeChangeData(mode));
                // The laser and text panels show only for their own brush, so switching brushes
                // closes the other panel.
                if (laserViewGroup != null) laserViewGroup.setVisibility(select && v == laserBrushCheckImageView ? View.VISIBLE : View.GONE);
                if (textEditViewGroup != null) textEditViewGroup.setVisibility(select && v == wordBrushCheckImageView ? View.VISIBLE : View.GONE);
            });
        }
        // The text box is built once, and only if the subclass set textEditViewGroup before
        // calling this.
        if (textEditViewGroup != null) initTextEdit();
    }

    /** The word brush's box at the bottom of textEditViewGroup: the settings over the input (past the brush menu). */
    private void initTextEdit() {
        LayoutInflater inflater = LayoutInflater.from(textEditViewGroup.getContext());
        LinearLayout box = new LinearLayout(textEditViewGroup.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        // The settings are inflated into the vertical box first, so they sit above the input added
        // after them.
        UibaseWindowDrawTextSettingBinding setting = UibaseWindowDrawTextSettingBinding.inflate(inflater, box, true);
        TextEditFrameLayout textEdit = new TextEditFrameLayout(textEditViewGroup.getContext(), text -> {
            // TextEditFrameLayout reports a map. A text is drawn only when its end entry is the
            // string true and afterText is not empty, so edits before that draw nothing.
            String typed = text.get("afterText");
            if ("true".equals(text.get("end")) && !TextUtils.isEmpty(typed)) {
                // Bold and italic come from the buttons' selected state at send time, and size and
                // colour from the fields.
                pptView.drawText(typed, drawTextSize, setting.baseToolbarTextSettingBold.isSelected(),
                        setting.baseToolbarTextSettingTilt.isSelected(), drawTextColor);
            }
        });
        box.addView(textEdit.getView());
        // Full width at the bottom of the group, moved right by the start margin dimension.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.base_text_edit_start_margin);
        textEditViewGroup.addView(box, params);

        TextView preview = setting.baseToolbarTextSettingSizeSelectorPreview;
        // One refresh shared by every setting control, so the preview shows size, colour and style
        // together.
        Runnable showSettings = () -> {
            preview.setText(String.valueOf(drawTextSize));
            preview.setTextColor(drawTextColor);
            // The styles are ORed. Bold and italic both selected give BOLD | ITALIC, which is
            // BOLD_ITALIC; neither gives 0, NORMAL.
            preview.setTypeface(Typeface.defaultFromStyle((setting.baseToolbarTextSettingBold.isSelected() ? Typeface.BOLD : 0)
                    | (setting.baseToolbarTextSettingTilt.isSelected() ? Typeface.ITALIC : 0)));
        };
        for (View style : new View[]{setting.baseToolbarTextSettingBold, setting.baseToolbarTextSettingTilt}) {
            style.setOnClickListener(v -> {
                // Bold and italic toggle independently of each other.
                v.setSelected(!v.isSelected());
                showSettings.run();
            });
        }
        ViewGroup sizes = setting.baseToolbarTextSettingSizeSelectorSizes;
        for (int i = 0; i < sizes.getChildCount(); i++) {
            // Each size child must be a TextView whose text is a whole number, because that text
            // becomes drawTextSize. For example, text 24 sets size 24.
            TextView size = (TextView) sizes.getChildAt(i);
            size.setOnClickListener(v -> {
                drawTextSize = Integer.parseInt(size.getText().toString());
                showSettings.run();
            });
        }
        ViewGroup colors = setting.baseToolbarTextSettingColorContainer;
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(v -> {
                // Each colour child's tag must be a string Color.parseColor accepts, such as
                // #RRGGBB.
                drawTextColor = Color.parseColor((String) v.getTag());
                showSettings.run();
            });
        }
        // Run once so the preview shows the defaults before any tap.
        showSettings.run();
    }

    protected void hidePPTDrawBtn() {
        // Everything is reset along with the hidden menu, so a brush left selected cannot keep the
        // PPT in a drawing mode.
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.GONE);
        for (CheckImageView brush : new CheckImageView[]{doodleBrushCheckImageView, markBrushCheckImageView, graphBrushCheckImageView,
                selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView, eraserCheckImageView}) {
            if (brush != null) brush.setSelected(false);
        }
        if (laserViewGroup != null) laserViewGroup.setVisibility(View.GONE);
        if (textEditViewGroup != null) textEditViewGroup.setVisibility(View.GONE);
        pptViewModel.changeDrawingStatus(new ShapeChangeData(LPConstants.PPTEditMode.Normal));
    }

    protected void showPPTDrawBtn() {
        // Only the menu returns; no brush is reselected here.
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.VISIBLE);
    }

    protected void enableAllToolbarItem(boolean enable) {
        if (pptMenuLayout == null) return;
        // Enables or disables each direct child only, since setEnabled does not pass down to
        // deeper views.
        for (int i = 0; i < pptMenuLayout.getChildCount(); i++) pptMenuLayout.getChildAt(i).setEnabled(enable);
    }

    protected void showBottomMenu() {
        if (pptMenuLayout != null) pptMenuLayout.setVisibility(View.VISIBLE);
    }

    protected void hideBottomMenu() {
        if (pptMenuLayout != null) pptMenuLayout.setVisibility(View.GONE);
    }

    /** The H5 courseware's operating right was given (true) or taken. */
    protected void showH5PPTAuth(Boolean auth) {
    }

    /** A warm-up video plays before the class: the live core has none, so never. */
    protected boolean enableWarmingUpVideo() {
        return false;
    }

    protected void showToastMessage(String message) {
        if (getContext() != null) new ToastUtil(getContext()).setText(message).create().show();
    }
}
