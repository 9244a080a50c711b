/*
 * Binds the PPT fragment layout: inflate builds the tree from R.layout.bjy_ee_fragment_ppt and
 * passes its root to bind. bind finds sixteen required descendants by id and stores them, with the
 * root, in final fields. A binding exists only when every view was found; otherwise bind throws a
 * NullPointerException carrying the resource name of the first id that failed.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuiee.R;

/**
 * View binding for R.layout.bjy_ee_fragment_ppt: the PPT container, its menu and brush menu, and the writing-board status.
 */
public final class BjyEeFragmentPptBinding implements ViewBinding {
  /**
   * The inflated root; bind casts the given view to ConstraintLayout, so that is the required root
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the seven CheckImageView fields after it are looked up by the matching R.id.ci_* ids;
   * like every field here, they are non-null once the constructor has run, because bind constructs
   * only after all lookups succeed.
   */
  @NonNull
  public final CheckImageView ciClearAll;

  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  /**
   * The remaining views come from ids of the same names in snake case, for example llPenMenu from
   * R.id.ll_pen_menu and writingboardBleProgress from R.id.writingboard_ble_progress.
   */
  @NonNull
  public final FrameLayout laserContainer;

  @NonNull
  public final LinearLayout llPenMenu;

  @NonNull
  public final ConstraintLayout menuContainer;

  @NonNull
  public final FrameLayout pptContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final FrameLayout textEditContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Private, so bind is the only way in; it does no checks of its own and relies on bind having
   * rejected any null.
   */
  private BjyEeFragmentPptBinding(@NonNull ConstraintLayout rootView, @NonNull CheckImageView ciClearAll, @NonNull CheckImageView ciGraph, @NonNull CheckImageView ciLaser, @NonNull CheckImageView ciMark, @NonNull CheckImageView ciPen, @NonNull CheckImageView ciPenClear, @NonNull CheckImageView ciSelect, @NonNull CheckImageView ciWord, @NonNull FrameLayout laserContainer, @NonNull LinearLayout llPenMenu, @NonNull ConstraintLayout menuContainer, @NonNull FrameLayout pptContainer, @NonNull ConstraintLayout rightContainer, @NonNull FrameLayout textEditContainer, @NonNull ImageView writingboardBleIcon, @NonNull ProgressCircleView writingboardBleProgress) {
    this.rootView = rootView;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.laserContainer = laserContainer;
    this.llPenMenu = llPenMenu;
    this.menuContainer = menuContainer;
    this.pptContainer = pptContainer;
    this.rightContainer = rightContainer;
    this.textEditContainer = textEditContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the parent only provides layout parameters; the addView below
    // does the attach instead, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout, not only the one inflate produced, as long as all
   * sixteen ids are found beneath it.
   */
  @NonNull
  public static BjyEeFragmentPptBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    // Lookups go in the listed order and stop at the first failure: if both ci_pen and
    // ppt_container are absent, ci_pen is checked first, so the message names only it.
    missingId: {
      id = R.id.ci_clear_all;
      CheckImageView ciClearAll = ViewBindings.findChildViewById(rootView, id);
      if (ciClearAll == null) {
        break missingId;
      }

      id = R.id.ci_graph;
      CheckImageView ciGraph = ViewBindings.findChildViewById(rootView, id);
      if (ciGraph == null) {
        break missingId;
      }

      id = R.id.ci_laser;
      CheckImageView ciLaser = ViewBindings.findChildViewById(rootView, id);
      if (ciLaser == null) {
        break missingId;
      }

      id = R.id.ci_mark;
      CheckImageView ciMark = ViewBindings.findChildViewById(rootView, id);
      if (ciMark == null) {
        break missingId;
      }

      id = R.id.ci_pen;
      CheckImageView ciPen = ViewBindings.findChildViewById(rootView, id);
      if (ciPen == null) {
        break missingId;
      }

      id = R.id.ci_pen_clear;
      CheckImageView ciPenClear = ViewBindings.findChildViewById(rootView, id);
      if (ciPenClear == null) {
        break missingId;
      }

      id = R.id.ci_select;
      CheckImageView ciSelect = ViewBindings.findChildViewById(rootView, id);
      if (ciSelect == null) {
        break missingId;
      }

      id = R.id.ci_word;
      CheckImageView ciWord = ViewBindings.findChildViewById(rootView, id);
      if (ciWord == null) {
        break missingId;
      }

      id = R.id.laser_container;
      FrameLayout laserContainer = ViewBindings.findChildViewById(rootView, id);
      if (laserContainer == null) {
        break missingId;
      }

      id = R.id.ll_pen_menu;
      LinearLayout llPenMenu = ViewBindings.findChildViewById(rootView, id);
      if (llPenMenu == null) {
        break missingId;
      }

      id = R.id.menu_container;
      ConstraintLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.ppt_container;
      FrameLayout pptContainer = ViewBindings.findChildViewById(rootView, id);
      if (pptContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      ConstraintLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.text_edit_container;
      FrameLayout textEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (textEditContainer == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_icon;
      ImageView writingboardBleIcon = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleIcon == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_progress;
      ProgressCircleView writingboardBleProgress = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleProgress == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view; the cast to ConstraintLayout is the
      // one check outside the missing-id path.
      return new BjyEeFragmentPptBinding((ConstraintLayout) rootView, ciClearAll, ciGraph, ciLaser, ciMark, ciPen, ciPenClear, ciSelect, ciWord, laserContainer, llPenMenu, menuContainer, pptContainer, rightContainer, textEditContainer, writingboardBleIcon, writingboardBleProgress);
    }
    // getResourceName turns the stored int id into its package:type/entry name, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
