/*
 * Holds direct references to the shop layout's views: the product list, tab row, search and sort
 * controls, empty-state views and detail webview. inflate builds the view tree without attaching
 * it, adds it to the parent only on request, and hands the root to bind. bind looks up each of the
 * nineteen required children by id and constructs the holder only when every one is found. The
 * first id that cannot be found stops the lookup and throws a NullPointerException naming that
 * resource.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

/**
 * A view Binding object class for the layout file bjy_show_fragment_shop.
 */
public final class BjyShowFragmentShopBinding implements ViewBinding {

    /**
     * bind casts the root to ConstraintLayout, so a layout with a different root type fails there
     * with ClassCastException.
     */
    private final ConstraintLayout rootView;

    /**
     * Each public view field is non-null, because bind only constructs the holder after every
     * lookup has succeeded.
     */
    public final FrameLayout fragmentReplaceContainer;
    public final AppCompatImageView ivSearch;
    public final AppCompatImageView ivSort;
    public final View liveShowProductCloseBg;
    public final ControllerWebView liveShowProductDetailWebview;
    public final TextView liveShowProductEmptyDesc;
    public final AppCompatImageView liveShowProductEmptyIcon;
    public final Button liveShowProductEmptyRefresh;
    public final ConstraintLayout liveShowShopContainer;
    public final View liveShowShopDivideLive;
    public final RecyclerView recyclerView;
    public final Switch showShopSw;
    public final TextView showShopTv;
    public final TabItem tabOnSale;
    public final TabItem tabTakeOff;
    public final TabLayout tlShop;
    public final TextView tvSearch;
    public final TextView tvSort;
    public final TextView tvStuCount;

    /**
     * Private, so every instance passes through bind's checks.
     */
    private BjyShowFragmentShopBinding(ConstraintLayout rootView,
            FrameLayout fragmentReplaceContainer, AppCompatImageView ivSearch,
            AppCompatImageView ivSort, View liveShowProductCloseBg,
            ControllerWebView liveShowProductDetailWebview, TextView liveShowProductEmptyDesc,
            AppCompatImageView liveShowProductEmptyIcon, Button liveShowProductEmptyRefresh,
            ConstraintLayout liveShowShopContainer, View liveShowShopDivideLive,
            RecyclerView recyclerView, Switch showShopSw, TextView showShopTv, TabItem tabOnSale,
            TabItem tabTakeOff, TabLayout tlShop, TextView tvSearch, TextView tvSort,
            TextView tvStuCount) {
        this.rootView = rootView;
        this.fragmentReplaceContainer = fragmentReplaceContainer;
        this.ivSearch = ivSearch;
        this.ivSort = ivSort;
        this.liveShowProductCloseBg = liveShowProductCloseBg;
        this.liveShowProductDetailWebview = liveShowProductDetailWebview;
        this.liveShowProductEmptyDesc = liveShowProductEmptyDesc;
        this.liveShowProductEmptyIcon = liveShowProductEmptyIcon;
        this.liveShowProductEmptyRefresh = liveShowProductEmptyRefresh;
        this.liveShowShopContainer = liveShowShopContainer;
        this.liveShowShopDivideLive = liveShowShopDivideLive;
        this.recyclerView = recyclerView;
        this.showShopSw = showShopSw;
        this.showShopTv = showShopTv;
        this.tabOnSale = tabOnSale;
        this.tabTakeOff = tabTakeOff;
        this.tlShop = tlShop;
        this.tvSearch = tvSearch;
        this.tvSort = tvSort;
        this.tvStuCount = tvStuCount;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root view passed to bind, which is the one a fragment or activity
        // should display.
        return rootView;
    }

    @NonNull
    public static BjyShowFragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the root element's layout_ attributes, so callers
        // that place the view in a container should prefer the three-argument form.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowFragmentShopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the view afterwards. Inflating with attach true
        // would return the parent instead of this layout's root.
        View root = inflater.inflate(R.layout.bjy_show_fragment_shop, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowFragmentShopBinding bind(@NonNull View rootView) {
        // Always holds the id being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Every failed lookup breaks out of this labeled block and skips the constructor call.
        missingId: {
            id = R.id.fragment_replace_container;
            // The search covers the children below rootView, so rootView itself never satisfies
            // one of these ids.
            FrameLayout fragmentReplaceContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentReplaceContainer == null) {
                break missingId;
            }

            id = R.id.iv_search;
            AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivSearch == null) {
                break missingId;
            }

            id = R.id.iv_sort;
            AppCompatImageView ivSort = ViewBindings.findChildViewById(rootView, id);
            if (ivSort == null) {
                break missingId;
            }

            id = R.id.live_show_product_close_bg;
            View liveShowProductCloseBg = ViewBindings.findChildViewById(rootView, id);
            if (liveShowProductCloseBg == null) {
                break missingId;
            }

            id = R.id.live_show_product_detail_webview;
            // The detail webview must also be present, even when no product is open, or binding
            // fails.
            ControllerWebView liveShowProductDetailWebview = ViewBindings.findChildViewById(rootView, id);
            if (liveShowProductDetailWebview == null) {
                break missingId;
            }

            id = R.id.live_show_product_empty_desc;
            TextView liveShowProductEmptyDesc = ViewBindings.findChildViewById(rootView, id);
            if (liveShowProductEmptyDesc == null) {
                break missingId;
            }

            id = R.id.live_show_product_empty_icon;
            AppCompatImageView liveShowProductEmptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (liveShowProductEmptyIcon == null) {
                break missingId;
            }

            id = R.id.live_show_product_empty_refresh;
            Button liveShowProductEmptyRefresh = ViewBindings.findChildViewById(rootView, id);
            if (liveShowProductEmptyRefresh == null) {
                break missingId;
            }

            id = R.id.live_show_shop_container;
            // An inner ConstraintLayout that is distinct from the root held in rootView.
            ConstraintLayout liveShowShopContainer = ViewBindings.findChildViewById(rootView, id);
            if (liveShowShopContainer == null) {
                break missingId;
            }

            id = R.id.live_show_shop_divide_live;
            View liveShowShopDivideLive = ViewBindings.findChildViewById(rootView, id);
            if (liveShowShopDivideLive == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.show_shop_sw;
            // The lookup is generic, so a view whose runtime type differs from Switch fails with
            // ClassCastException, not the missing-id error.
            Switch showShopSw = ViewBindings.findChildViewById(rootView, id);
            if (showShopSw == null) {
                break missingId;
            }

            id = R.id.show_shop_tv;
            TextView showShopTv = ViewBindings.findChildViewById(rootView, id);
            if (showShopTv == null) {
                break missingId;
            }

            id = R.id.tab_on_sale;
            // Both tab items are required in the same way as the other views. If either lookup
            // returns null, the missing-id error is raised.
            TabItem tabOnSale = ViewBindings.findChildViewById(rootView, id);
            if (tabOnSale == null) {
                break missingId;
            }

            id = R.id.tab_take_off;
            TabItem tabTakeOff = ViewBindings.findChildViewById(rootView, id);
            if (tabTakeOff == null) {
                break missingId;
            }

            id = R.id.tl_shop;
            TabLayout tlShop = ViewBindings.findChildViewById(rootView, id);
            if (tlShop == null) {
                break missingId;
            }

            id = R.id.tv_search;
            TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            id = R.id.tv_sort;
            TextView tvSort = ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) {
                break missingId;
            }

            id = R.id.tv_stu_count;
            TextView tvStuCount = ViewBindings.findChildViewById(rootView, id);
            // This is the last check; reaching the return means all nineteen views were found.
            if (tvStuCount == null) {
                break missingId;
            }

            // Argument order must match the private constructor's parameter list exactly, because
            // several parameters share the same type.
            return new BjyShowFragmentShopBinding((ConstraintLayout) rootView,
                    fragmentReplaceContainer, ivSearch, ivSort, liveShowProductCloseBg,
                    liveShowProductDetailWebview, liveShowProductEmptyDesc,
                    liveShowProductEmptyIcon, liveShowProductEmptyRefresh, liveShowShopContainer,
                    liveShowShopDivideLive, recyclerView, showShopSw, showShopTv, tabOnSale,
                    tabTakeOff, tlShop, tvSearch, tvSort, tvStuCount);
        }
        // getResourceName gives the package-qualified entry name, so the message identifies the
        // exact layout id.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so callers cannot tell a missing view from other null
        // failures by type alone.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
