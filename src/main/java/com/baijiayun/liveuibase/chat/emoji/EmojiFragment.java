/*
 * Shows the room's emoji as a grid of images loaded from their urls. The presenter, set before the
 * view is created, fills the grid once the view exists, and a tap passes that emoji to the
 * callback.
 */
package com.baijiayun.liveuibase.chat.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.glide.Glide;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.List;

/**
 * The chat's emoji panel: the room's emoji in a grid; a tap hands the emoji to the callback.
 */
public class EmojiFragment extends Fragment {
    /** Takes the emoji the user tapped. */
    public interface EmojiCallBack {
        void onEmojiSelected(LPExpressionModel emoji);
    }

    /**
     * Without a presenter set before onViewCreated, the grid stays empty.
     */
    private EmojiPresenter presenter;
    private EmojiCallBack callBack;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setPresenter(EmojiPresenter presenter) {
        this.presenter = presenter;
    }

    public void setCallBack(EmojiCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_base_fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    /**
     * Called by the presenter. Needs a created view, because requireView throws otherwise.
     */
    void showEmoji(List<LPExpressionModel> expressions) {
        GridLayout grid = requireView().findViewById(R.id.emoji_grid);
        // Cleared first, so a repeated call replaces the grid rather than adding a second set.
        grid.removeAllViews();
        // Each item is a 36 dp square.
        int size = DisplayUtils.dip2px(requireContext(), 36);
        for (LPExpressionModel emoji : expressions) {
            ImageView item = new ImageView(requireContext());
            // The emoji's name serves as the item's accessibility description.
            item.setContentDescription(emoji.getName());
            item.setImageResource(R.drawable.bjy_base_bg_emoji_item);
            Glide.with(requireContext()).load(emoji.getUrl()).into(item);
            item.setOnClickListener(v -> {
                // The callback is read at tap time, so one set after the grid is built still gets
                // taps; with none set, a tap does nothing.
                if (callBack != null) {
                    callBack.onEmojiSelected(emoji);
                }
            });
            grid.addView(item, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
    }
}
