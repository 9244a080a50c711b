package com.baijiayun.liveuibase.ppt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The courseware panel: the PPT view, its bottom menu and the brush menu. The subclass builds the
 * view (init makes the PPT view, initView hands the menu views over and calls initBrushMenu);
 * a brush picked selects its icon and sets the drawing mode, picked again it goes back to normal.
 */
public abstract class BasePPTFragment extends Fragment {
    protected RouterViewModel routerViewModel;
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

    public int getLayoutId() {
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
        pptViewModel.setPPTView(pptView);
        pptViewModel.setRouterViewModel(routerViewModel);
        observeActions();
        if (routerViewModel.isLiveRoomInitialized()) observeRoom(routerViewModel.getLiveRoom());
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
        if (docs.getDocPage() != null) showDocPage(docs.getDocPage());
        roomDisposables.add(docs.getObservableOfDocPageChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showDocPage));
        if (!liveRoom.getPartnerConfig().liveEnableUseHandWritingBoard) return;
        ZXYBVM board = liveRoom.getZXYBVM();
        board.initZXYB(requireContext());
        getBleIcon().setImageResource(R.drawable.bjy_base_ic_writing_board);
        showBoardStatus(board.getConnectStatus());
        roomDisposables.add(board.getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBoardStatus));
        roomDisposables.add(board.getObservableOfScanStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanning -> getBleProgress().setVisibility(scanning ? View.VISIBLE : View.GONE)));
    }

    private void showDocPage(LPDocListViewModel.DocPage docPage) {
        if (pptView != null) pptView.showDoc(docPage.doc.name, docPage.page);
    }

    /** The icon shows while the board is connected (enabled) or asleep (disabled). */
    private void showBoardStatus(LPConstants.ZXYBConnectStatus status) {
        boolean connected = status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
        getBleIcon().setVisibility(connected || status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP ? View.VISIBLE : View.GONE);
        getBleIcon().setEnabled(connected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        roomDisposables.clear();
    }

    protected void initView() {
    }

    protected void observeActions() {
    }

    public abstract ProgressCircleView getBleProgress();

    public abstract ImageView getBleIcon();

    protected void initBrushMenu() {
        CheckImageView[] brushes = {doodleBrushCheckImageView, markBrushCheckImageView, graphBrushCheckImageView,
                selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView, eraserCheckImageView};
        for (CheckImageView brush : brushes) {
            if (brush == null) continue;
            brush.setOnClickListener(v -> {
                boolean select = !v.isSelected();
                for (CheckImageView other : brushes) {
                    if (other != null) other.setSelected(false);
                }
                v.setSelected(select);
                LPConstants.PPTEditMode mode = !select ? LPConstants.PPTEditMode.Normal
                        : v == selectBrushCheckImageView ? LPConstants.PPTEditMode.PPTTouchMode : LPConstants.PPTEditMode.ShapeMode;
                pptViewModel.changeDrawingStatus(new ShapeChangeData(mode));
                if (laserViewGroup != null) laserViewGroup.setVisibility(select && v == laserBrushCheckImageView ? View.VISIBLE : View.GONE);
                if (textEditViewGroup != null) textEditViewGroup.setVisibility(select && v == wordBrushCheckImageView ? View.VISIBLE : View.GONE);
            });
        }
    }

    protected void hidePPTDrawBtn() {
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.GONE);
        pptViewModel.changeDrawingStatus(new ShapeChangeData(LPConstants.PPTEditMode.Normal));
    }

    protected void showPPTDrawBtn() {
        if (brushDragLayout != null) brushDragLayout.setVisibility(View.VISIBLE);
    }

    protected void enableAllToolbarItem(boolean enable) {
        if (pptMenuLayout == null) return;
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
