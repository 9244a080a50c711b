/*
 * Keeps the platform length cap and adds a toast naming max whenever the cap changes the input.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.baijiayun.liveuibase.R;

/**
 * Caps the input at max characters; when input is cut, a toast tells the limit.
 */
public class LengthFilter extends InputFilter.LengthFilter {
    private final Context context;
    private final int max;

    public LengthFilter(Context context, int max) {
        super(max);
        this.context = context;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // The parent returns null when the input fits as typed; otherwise it returns the kept
        // part. For example, with max 10, 8 characters present and 5 pasted, only the first 2 are
        // kept and the toast shows.
        if (result != null && context != null) {
            Toast.makeText(context, context.getString(R.string.bjy_base_chat_input_limit, max), Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
