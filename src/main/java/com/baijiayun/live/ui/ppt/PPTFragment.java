package com.baijiayun.live.ui.ppt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.liveuibase.ppt.BasePPTFragment;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The triple template's PPT area: the courseware view and its menu bar, bound to the PPT view
 * model. The raised hands follow the room's speak requests; tapping the icon marks them read.
 */
public class PPTFragment extends BasePPTFragment {
    private BjyLayoutPptMenuBinding menuBinding;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_live_fragment_ppt;
    }

    @Override
    protected void init(View view) {
        pptView = view.findViewById(R.id.live_ppt_view);
        menuBinding = BjyLayoutPptMenuBinding.inflate(getLayoutInflater(), view.findViewById(R.id.live_ppt_menu_container), true);
        menuBinding.setLifecycleOwner(getViewLifecycleOwner());
        pptMenuLayout = (ViewGroup) menuBinding.getRoot();
    }

    @Override
    protected void observeActions() {
        menuBinding.setPptviewmodel(pptViewModel);
        menuBinding.ivHandsUpImg.setOnClickListener(v -> pptViewModel.getHasRead().setValue(true));
        SpeakQueueVM speakQueueVM = routerViewModel.getLiveRoom().getSpeakQueueVM();
        disposables.add(Observable.merge(speakQueueVM.getObservableOfSpeakApply(), speakQueueVM.getObservableOfSpeakApplyDeny())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    pptViewModel.getHandsUpList().setValue(new ArrayList<>(speakQueueVM.getApplyList()));
                    pptViewModel.getHasRead().setValue(false);
                }));
    }

    @Override
    public ProgressCircleView getBleProgress() {
        return menuBinding.writingboardBleProgress;
    }

    @Override
    public ImageView getBleIcon() {
        return menuBinding.writingboardBleIcon;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
