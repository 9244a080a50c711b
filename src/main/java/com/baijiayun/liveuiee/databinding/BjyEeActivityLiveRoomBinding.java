/*
 * Holds typed handles to the views of the EE room activity layout. inflate builds the layout and
 * hands it to bind, which finds each required child by id and throws on the first one missing.
 * Once an instance exists, every field is therefore non-null. The constructor is private, so
 * instances come only from bind.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuiee.widget.ClickFrameLayout;
import com.baijiayun.liveuiee.widget.LotteryCommandBubbleView;

import com.baijiayun.liveuiee.R;

/**
 * View binding for R.layout.bjy_ee_activity_live_room: the EE room's containers, title, more button and layers.
 */
public final class BjyEeActivityLiveRoomBinding implements ViewBinding {
  /**
   * The layout's top view, cast from the view passed to bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as BaseLayer, so the layout's view with this id must be that class or a subclass;
   * otherwise bind throws ClassCastException. The same rule holds for every typed field below.
   */
  @NonNull
  public final BaseLayer liveToolboxLayer;

  /**
   * Typed only as View, so any view class may carry this id.
   */
  @NonNull
  public final View liveToolboxShadowContainer;

  /**
   * This and the other FrameLayout fields must be FrameLayouts or subclasses in the layout.
   */
  @NonNull
  public final FrameLayout timerShowyContainer;

  @NonNull
  public final FrameLayout responderButtonContainer;

  @NonNull
  public final FrameLayout interactionFragmentContainer;

  /**
   * The one container of type ClickFrameLayout instead of FrameLayout.
   */
  @NonNull
  public final ClickFrameLayout mainVideoFragmentContainer;

  @NonNull
  public final FrameLayout toolsFragmentContainer;

  @NonNull
  public final FrameLayout speakContainer;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final FrameLayout discussionFragmentContainer;

  @NonNull
  public final FrameLayout branchHallFragmentContainer;

  @NonNull
  public final TextView roomTitleTv;

  /**
   * Declared as a TextView, so the layout's view with this id must be one.
   */
  @NonNull
  public final TextView moreItemIv;

  /**
   * The layout's view with this id must be a LotteryCommandBubbleView.
   */
  @NonNull
  public final LotteryCommandBubbleView lotteryCommandBubbleView;

  /**
   * Receives every view that bind has already found; there is no other way to build an instance.
   */
  private BjyEeActivityLiveRoomBinding(@NonNull ConstraintLayout rootView, @NonNull BaseLayer liveToolboxLayer, @NonNull View liveToolboxShadowContainer, @NonNull FrameLayout timerShowyContainer, @NonNull FrameLayout responderButtonContainer, @NonNull FrameLayout interactionFragmentContainer, @NonNull ClickFrameLayout mainVideoFragmentContainer, @NonNull FrameLayout toolsFragmentContainer, @NonNull FrameLayout speakContainer, @NonNull FrameLayout fullscreenContainer, @NonNull FrameLayout discussionFragmentContainer, @NonNull FrameLayout branchHallFragmentContainer, @NonNull TextView roomTitleTv, @NonNull TextView moreItemIv, @NonNull LotteryCommandBubbleView lotteryCommandBubbleView) {
    this.rootView = rootView;
    this.liveToolboxLayer = liveToolboxLayer;
    this.liveToolboxShadowContainer = liveToolboxShadowContainer;
    this.timerShowyContainer = timerShowyContainer;
    this.responderButtonContainer = responderButtonContainer;
    this.interactionFragmentContainer = interactionFragmentContainer;
    this.mainVideoFragmentContainer = mainVideoFragmentContainer;
    this.toolsFragmentContainer = toolsFragmentContainer;
    this.speakContainer = speakContainer;
    this.fullscreenContainer = fullscreenContainer;
    this.discussionFragmentContainer = discussionFragmentContainer;
    this.branchHallFragmentContainer = branchHallFragmentContainer;
    this.roomTitleTv = roomTitleTv;
    this.moreItemIv = moreItemIv;
    this.lotteryCommandBubbleView = lotteryCommandBubbleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the ConstraintLayout at the root of the inflated layout.
    return rootView;
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, and
    // nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root afterwards. inflate then returns the layout's
    // own root instead of the parent, so bind receives the right view, while the parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.bjy_ee_activity_live_room, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    // bind throws if any required child is missing.
    return bind(root);
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    // Each step records id before its lookup, so at a break id names the first view not found, and
    // the views after it are never looked up.
    missingId: {
      id = R.id.live_toolbox_layer;
      // Searches the root's children and their descendants, not the root itself; null means no
      // view has this id.
      BaseLayer liveToolboxLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxLayer == null) {
        break missingId;
      }

      id = R.id.live_toolbox_shadow_container;
      View liveToolboxShadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxShadowContainer == null) {
        break missingId;
      }

      id = R.id.timer_showy_container;
      FrameLayout timerShowyContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerShowyContainer == null) {
        break missingId;
      }

      id = R.id.responder_button_container;
      FrameLayout responderButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (responderButtonContainer == null) {
        break missingId;
      }

      id = R.id.interaction_fragment_container;
      FrameLayout interactionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (interactionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_video_fragment_container;
      ClickFrameLayout mainVideoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainVideoFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tools_fragment_container;
      FrameLayout toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.speak_container;
      FrameLayout speakContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.discussion_fragment_container;
      FrameLayout discussionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (discussionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.branch_hall_fragment_container;
      FrameLayout branchHallFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (branchHallFragmentContainer == null) {
        break missingId;
      }

      id = R.id.room_title_tv;
      TextView roomTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTitleTv == null) {
        break missingId;
      }

      id = R.id.more_item_iv;
      TextView moreItemIv = ViewBindings.findChildViewById(rootView, id);
      if (moreItemIv == null) {
        break missingId;
      }

      id = R.id.lottery_command_bubble_view;
      LotteryCommandBubbleView lotteryCommandBubbleView = ViewBindings.findChildViewById(rootView, id);
      if (lotteryCommandBubbleView == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found. The cast requires the view passed to bind
      // to be a ConstraintLayout, otherwise it throws ClassCastException.
      return new BjyEeActivityLiveRoomBinding((ConstraintLayout) rootView, liveToolboxLayer, liveToolboxShadowContainer, timerShowyContainer, responderButtonContainer, interactionFragmentContainer, mainVideoFragmentContainer, toolsFragmentContainer, speakContainer, fullscreenContainer, discussionFragmentContainer, branchHallFragmentContainer, roomTitleTv, moreItemIv, lotteryCommandBubbleView);
    }
    // Turns the id into its full resource name, such as package:id/room_title_tv, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException marks a layout that lacks a view this binding requires, for example a
    // layout variant without one of these ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
