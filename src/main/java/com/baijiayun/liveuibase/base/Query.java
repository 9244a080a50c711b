/*
 * Small fluent helper over a root view. id() selects a descendant, and later calls act on that
 * selection, doing nothing when it is null or of the wrong type. check, setSelected and
 * setOnCheckedChangeListener return void, so they end a chain.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

public class Query {

    /**
     * The current selection. It is null until id() is called, or when the id is not found under
     * contentView.
     */
    protected View view;

    private final View contentView;

    Query(View contentView) {
        this.contentView = contentView;
    }

    public View contentView() {
        return contentView;
    }


    public static Query with(View view) {
        return new Query(view);
    }


    /**
     * Each call replaces the selection. A missing id gives null, which later calls ignore.
     */
    public Query id(int id) {
        this.view = contentView.findViewById(id);
        return this;
    }

    /**
     * The cast is unchecked, so a type mismatch shows up as ClassCastException where the caller
     * assigns the result.
     */
    public <T extends View> T view() {
        return (T) this.view;
    }

    public Query image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public Query visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Query gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Query invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public Query clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public Query text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public Query text(int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    public Query visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Query enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }

    public void check(boolean isCheck) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(isCheck);
        }
    }

    public void setSelected(boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Acts only on SettingSwitch views, and takes the listener type from MultiSwitchCompat.
     */
    public void setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener listener) {
        if (view instanceof SettingSwitch) {
            ((SettingSwitch) view).setOnCheckedChangeListener(listener);
        }
    }
}
