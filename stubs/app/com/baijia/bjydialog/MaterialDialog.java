/*
 * Stand-in for the maker's dialog library (com.baijia.bjydialog, not served): the members the
 * room UIs call, over a platform AlertDialog (title, content or a list, two buttons).
 */
package com.baijia.bjydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.Collection;

/** A Dialog, as callers keep it, that shows and dismisses the platform dialog it holds. */
public class MaterialDialog extends Dialog {
    private final AlertDialog dialog;

    /**
     * Unlike the library's dialog, which is itself the window that shows, this object's own Dialog
     * base is never shown: only show, dismiss and isShowing reach the held AlertDialog, so
     * listeners or settings applied through other inherited Dialog methods do not affect what the
     * user sees.
     */
    private MaterialDialog(AlertDialog dialog) {
        super(dialog.getContext());
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        private boolean canceledOnTouchOutside = true;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence[] items;
        private ListCallback itemsCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int content) {
            return content(context.getText(content));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(@StringRes int text) {
            return positiveText(context.getText(text));
        }

        public Builder negativeText(@NonNull CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(@StringRes int text) {
            return negativeText(context.getText(text));
        }

        public Builder positiveColor(@ColorInt int color) {
            positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(@ColorRes int color) {
            return positiveColor(ContextCompat.getColor(context, color));
        }

        public Builder negativeColor(@ColorInt int color) {
            negativeColor = color;
            return this;
        }

        public Builder negativeColorRes(@ColorRes int color) {
            return negativeColor(ContextCompat.getColor(context, color));
        }

        /** The colour of the dialog's controls; the platform dialog keeps its own. */
        public Builder widgetColor(@ColorInt int color) {
            return this;
        }

        /** The colour of the list's items; the platform dialog keeps its own. */
        public Builder itemsColorRes(@ColorRes int color) {
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder items(@NonNull Collection<? extends CharSequence> collection) {
            items = collection.toArray(new CharSequence[0]);
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            itemsCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && title.length() > 0) builder.setTitle(title);
            if (content != null) builder.setMessage(content);
            MaterialDialog[] holder = new MaterialDialog[1];
            if (items != null) {
                builder.setItems(items, (d, which) -> {
                    // The item view passed to the callback is always null in this stub, whereas
                    // the library passes the clicked row's view.
                    if (itemsCallback != null) itemsCallback.onSelection(holder[0], null, which, items[which]);
                });
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> {
                    if (onPositive != null) onPositive.onClick(holder[0], DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, which) -> {
                    if (onNegative != null) onNegative.onClick(holder[0], DialogAction.NEGATIVE);
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnShowListener(d -> {
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positive != null && positiveColor != 0) positive.setTextColor(positiveColor);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negative != null && negativeColor != 0) negative.setTextColor(negativeColor);
            });
            holder[0] = new MaterialDialog(dialog);
            return holder[0];
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.dialog.show();
            return dialog;
        }
    }
}
