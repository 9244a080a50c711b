/*
 * Wraps an inflated text-entry layout so that each edit and each press of the send button is
 * reported to a listener as a map of the text before and after the change. A text watcher records
 * the prior text and saves the new text in restoreText. The attach listener writes restoreText
 * back into the field, moves the cursor to the end, and opens the soft keyboard 100 ms later.
 * Updates made in code remove the watcher around setText, so they are not reported as user edits.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.SimpleTextWatcher;

import java.util.HashMap;

public class TextEditFrameLayout {
    public interface IOnTextChangeListener {
        /**
         * The map always holds beforeText and afterText; the send button adds end with the value
         * true.
         */
        void OnTextChange(HashMap<String, String> textObject);
    }

    private final View view;
    private final EditText editText;

    private final TextWatcher textWatcher;
    /**
     * Text as it was just before the latest change; it is sent as beforeText in every report.
     */
    private String beforeText = "";
    /**
     * Last known text, put back into the field each time the view is attached, so the content
     * survives a detach and re-attach.
     */
    private String restoreText = "";

    public TextEditFrameLayout(Context context, IOnTextChangeListener onTextChangeListener) {
        view = LayoutInflater.from(context).inflate(R.layout.uibase_text_edit_layout, null);
        editText = view.findViewById(R.id.base_message_send_et);
        view.findViewById(R.id.base_message_send_btn).setOnClickListener(view -> {
            final HashMap<String, String> map = new HashMap<>();
            map.put("beforeText", beforeText);
            map.put("afterText", editText.getEditableText().toString());
            // Only the send path adds this key, which lets the listener tell a finished entry from
            // an edit in progress.
            map.put("end", "true");
            if (onTextChangeListener != null) {
                onTextChangeListener.OnTextChange(map);
            }
            // Clears the field and both stored strings without a change report, so the send stays
            // the last event for this entry.
            setEditText("");
            DisplayUtils.hideKeyboard(view);
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                // The watcher is removed so that restoring the saved text does not fire a report
                // that repeats the last one.
                editText.removeTextChangedListener(textWatcher);
                editText.setText(restoreText);
                editText.setSelection(editText.getText().length());
                editText.addTextChangedListener(textWatcher);
                editText.setSelection(editText.getText().length());
                // The keyboard is requested 100 ms after attach; if there is no input service the
                // request is skipped.
                view.postDelayed(() -> {
                    InputMethodManager imm =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null) {
                        return;
                    }
                    imm.showSoftInput(editText, 0);
                }, 100);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (context == null) {
                    return;
                }
                DisplayUtils.hideKeyboard(view);
            }
        });
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every change, including single typed characters, so
                // afterTextChanged can pair the old and new text.
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final HashMap<String, String> map = new HashMap<>();
                map.put("beforeText", beforeText);
                map.put("afterText", editText.getEditableText().toString());
                restoreText = map.get("afterText");
                if (onTextChangeListener != null) {
                    onTextChangeListener.OnTextChange(map);
                }
            }
        };
        // Attached here because textWatcher is only assigned just above; the attach listener reads
        // it only when it runs later.
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * When the field is not attached, only the text is stored; the attach listener puts it into
     * the field later.
     */
    public void setEditText(String uniqueText) {
        if (editText.isAttachedToWindow()) {
            editText.removeTextChangedListener(textWatcher);
            editText.setText(uniqueText);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(textWatcher);
        }
        // Both strings are updated whether or not the field is attached, so the next report's
        // beforeText and the next restore start from this value.
        beforeText = uniqueText;
        restoreText = uniqueText;
    }

    public View getView() {
        return view;
    }
}
