package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;

/**
 * The CDN line picker: lines 1..count, the current one checked; a pick goes to the listener.
 */
public class CDNSwitchDialog extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private OnItemClickListener itemClickListener;
    private int count;
    private int index;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] lines = new String[count];
        for (int i = 0; i < count; i++) lines[i] = getString(R.string.base_cdn_line, i + 1);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.base_cdn_switch_title)
                .setSingleChoiceItems(lines, index, (dialog, which) -> {
                    index = which;
                    if (itemClickListener != null) itemClickListener.onItemClick(which);
                    dialog.dismiss();
                })
                .create();
    }
}
