/*
 * Shows lottery results from the router's action2Lottery LiveData. init takes the activity-scoped
 * RouterViewModel and wires close, and observeActions subscribes with the view's lifecycle.
 * showResult fills three text views from each non-null result, deciding a win by comparing the
 * current user's number with each winner's number.
 */
package com.baijiayun.liveuibase.toolbox.lottery;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The lottery's result panel: the prize, whether this user won, and the winners. It follows the
 * router's action2Lottery (a room may give it its own router after init); close takes it away.
 */
public class LotteryFragment extends BasePadFragment {

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_fragment_lottery;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Scoped to the activity, so this is the same RouterViewModel instance any other caller in
        // the activity gets.
        setRouterViewModel(new ViewModelProvider(requireActivity()).get(RouterViewModel.class));
        // commitAllowingStateLoss lets close work even after the activity has saved its state.
        view.findViewById(R.id.lottery_close_tv).setOnClickListener(v ->
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
    }

    @Override
    protected void observeActions() {
        super.observeActions();
        getRouterViewModel().getAction2Lottery().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                showResult(result);
            }
        });
    }

    private void showResult(LPLotteryResultModel result) {
        View view = requireView();
        // Without an initialized room there is no number to match, so the result always reads as
        // lost.
        String myNumber = getRouterViewModel().isLiveRoomInitialized()
                ? getRouterViewModel().getLiveRoom().getCurrentUser().getNumber() : null;
        boolean won = false;
        List<String> names = new ArrayList<>();
        for (LPUserModel winner : result.winners) {
            names.add(winner.getName());
            // The OR keeps won true once any winner's number matches; names are collected in the
            // order of the winners list.
            won |= myNumber != null && myNumber.equals(winner.getNumber());
        }
        ((TextView) view.findViewById(R.id.lottery_name_tv)).setText(TextUtils.isEmpty(result.name) ? "" : result.name);
        ((TextView) view.findViewById(R.id.lottery_result_tv)).setText(won ? R.string.base_lottery_win : R.string.base_lottery_lose);
        ((TextView) view.findViewById(R.id.lottery_winners_tv)).setText(names.isEmpty()
                ? getString(R.string.base_lottery_no_winner) : getString(R.string.base_lottery_winners, TextUtils.join("、", names)));
    }
}
