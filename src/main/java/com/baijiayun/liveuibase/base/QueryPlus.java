/*
 * Extends Query with a per-instance cache from view id to the found view, so repeated id() calls
 * skip findViewById. It also adds background, text-colour and RxJava click helpers, and text
 * overrides that return QueryPlus for chaining.
 */
package com.baijiayun.liveuibase.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.baijiayun.liveshow.ui.RxClickKt;

import io.reactivex.Observable;

import java.util.Objects;

import kotlin.Unit;

public class QueryPlus extends Query {

    /**
     * Keyed by view id. A miss stores the lookup result even if it is null. SparseArray.get cannot
     * tell a stored null from a missing key, so a missing id is looked up again on every call.
     */
    private SparseArray<View> viewRefCache = new SparseArray<>();

    private QueryPlus(View view) {
        super(view);
    }

    public static QueryPlus with(View view) {
        return new QueryPlus(view);
    }

    @Override
    public QueryPlus id(int id) {
        View cacheView = viewRefCache.get(id);
        if (cacheView == null) {
            super.id(id);
            viewRefCache.put(id, super.view());
        } else {
            this.view = cacheView;
        }
        return this;
    }

    /**
     * Throws NullPointerException right away if nothing is selected, before any subscription.
     */
    public Observable<Unit> clicks() {
        return RxClickKt.clicks(Objects.requireNonNull(view, "view == null"));
    }

    /**
     * Requires a selected view; with a null selection these background setters throw.
     */
    public QueryPlus background(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public QueryPlus background(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public QueryPlus setTextColor(int color) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public QueryPlus textColor(int textColorResId) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(ContextCompat.getColor(contentView().getContext(), textColorResId));
        }
        return this;
    }

    public QueryPlus text(CharSequence text) {
        // The cast holds because the parent method returns this, which is a QueryPlus.
        return (QueryPlus) super.text(text);
    }
    public QueryPlus text(int resId) {
        // Resolves the string through the content view's context before setting it.
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setText(contentView().getContext().getString(resId));
        }
        return this;
    }

    public QueryPlus backgroundDrawable(Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
        return this;
    }

    /**
     * The cache holds view references, so it must be cleared when the content view's children are
     * replaced; otherwise id() keeps returning the old views.
     */
    public void clearRefCache() {
        viewRefCache.clear();
    }
}
