/*
 * Starts with a placeholder tile that fills the container and is registered as the router's main
 * video item. Whenever the router's remove-main-video LiveData emits, removeSwitchable puts the
 * placeholder back in. The activity-scoped RouterViewModel holds the main video item, so other
 * fragments read the same one.
 */
package com.baijiayun.liveuibase.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.speaklist.PlaceholderItem;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.SwitchableStatus;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The main video panel: the presenter (the teacher, whose tile the speaker list puts here while
 * the teacher is on stage) or a placeholder, and a label (menuTimeTv) over it. A main video that
 * leaves goes through removeSwitchable.
 */
public abstract class BaseMainVideoFragment extends Fragment {
    protected RouterViewModel routerViewModel;
    protected ViewGroup videoContainer;
    protected TextView menuTimeTv;
    protected PlaceholderItem placeholderItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uibase_fragment_main_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every fragment of that activity gets this same
        // RouterViewModel.
        routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        videoContainer = view.findViewById(R.id.uibase_main_video_container);
        menuTimeTv = view.findViewById(R.id.uibase_main_video_time);
        placeholderItem = new PlaceholderItem(view.getContext(), routerViewModel);
        // The placeholder is added to the view tree and marked MainVideo before it is published to
        // the router, so anyone reading the main video item finds it already in place.
        videoContainer.addView(placeholderItem.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        placeholderItem.setSwitchableStatus(SwitchableStatus.MainVideo);
        routerViewModel.setMainVideoItem(placeholderItem);
        // Bound to the view lifecycle, so emissions stop with the view and start again when a new
        // view is created.
        routerViewModel.getRemoveMainVideo().observe(getViewLifecycleOwner(), this::removeSwitchable);
    }

    /** The presenter left: the placeholder says so. */
    protected void showPresenterLeave() {
        placeholderItem.setText(getString(R.string.base_live_teacher_leave));
    }

    /** A main video that leaves: the placeholder takes its place. */
    protected void removeSwitchable(Switchable switchable) {
        // Null and the placeholder itself are ignored, so the placeholder never replaces itself.
        if (switchable == null || switchable.isPlaceholderItem()) return;
        placeholderItem.replaceVideoSync(switchable);
        routerViewModel.setMainVideoItem(placeholderItem);
        showPresenterLeave();
        // Reset last, after the placeholder has taken the main video role, so the leaving item
        // does not stay marked MainVideo.
        switchable.setSwitchableStatus(SwitchableStatus.None);
    }
}
