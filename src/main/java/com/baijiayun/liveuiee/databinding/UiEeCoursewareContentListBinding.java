/*
 * Binds the ui_ee_courseware_content_list layout, a ConstraintLayout root holding seventeen
 * looked-up child views. These include an EditText, a RecyclerView, a SmartRefreshLayout with a
 * ClassicsFooter, a CheckBox, image views, text views and RelativeLayout containers. The inflate
 * overloads create the view tree and delegate to bind, which resolves the seventeen IDs one after
 * another and calls the private constructor only when every lookup succeeded. A null lookup ends
 * the sequence and throws a NullPointerException naming that ID, so only the first absent ID in
 * lookup order is ever reported.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public final class UiEeCoursewareContentListBinding implements ViewBinding {
  /**
   * The root is not looked up by ID: bind receives it and casts it, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView windowCourseWareCloudMoreIv;

  @NonNull
  public final RelativeLayout windowCourseWareDocOperateContainer;

  @NonNull
  public final RelativeLayout windowCourseWareEmptyFileContainer;

  @NonNull
  public final TextView windowCourseWareEmptyFileDes;

  @NonNull
  public final CheckBox windowCourseWareEnableStudentUploadCheckBox;

  @NonNull
  public final TextView windowCourseWareEnableStudentUploadTv;

  /**
   * The refresh wrapper and footer around this list are bound as separate fields, because bind
   * exposes each view that has an ID wherever it sits in the tree.
   */
  @NonNull
  public final RecyclerView windowCourseWareFileListRl;

  @NonNull
  public final ClassicsFooter windowCourseWareFileRefreshFooter;

  @NonNull
  public final SmartRefreshLayout windowCourseWareFileRefreshLayout;

  @NonNull
  public final RelativeLayout windowCourseWareHomeworkStuPermissionContainer;

  @NonNull
  public final AppCompatImageView windowCourseWareLoading;

  /**
   * Declared as plain View, so unlike most fields its lookup cannot fail on type, only on absence.
   */
  @NonNull
  public final View windowCourseWareSearchBase;

  @NonNull
  public final AppCompatImageView windowCourseWareSearchClear;

  @NonNull
  public final RelativeLayout windowCourseWareSearchContainer;

  @NonNull
  public final AppCompatImageView windowCourseWareSearchIcon;

  @NonNull
  public final EditText windowCourseWareSearcher;

  @NonNull
  public final TextView windowCourseWareTabHint;

  /**
   * Only bind creates instances, and it passes references only after all seventeen lookups are
   * non-null, so callers can use every field without null checks.
   */
  private UiEeCoursewareContentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView windowCourseWareCloudMoreIv,
      @NonNull RelativeLayout windowCourseWareDocOperateContainer,
      @NonNull RelativeLayout windowCourseWareEmptyFileContainer,
      @NonNull TextView windowCourseWareEmptyFileDes,
      @NonNull CheckBox windowCourseWareEnableStudentUploadCheckBox,
      @NonNull TextView windowCourseWareEnableStudentUploadTv,
      @NonNull RecyclerView windowCourseWareFileListRl,
      @NonNull ClassicsFooter windowCourseWareFileRefreshFooter,
      @NonNull SmartRefreshLayout windowCourseWareFileRefreshLayout,
      @NonNull RelativeLayout windowCourseWareHomeworkStuPermissionContainer,
      @NonNull AppCompatImageView windowCourseWareLoading, @NonNull View windowCourseWareSearchBase,
      @NonNull AppCompatImageView windowCourseWareSearchClear,
      @NonNull RelativeLayout windowCourseWareSearchContainer,
      @NonNull AppCompatImageView windowCourseWareSearchIcon,
      @NonNull EditText windowCourseWareSearcher, @NonNull TextView windowCourseWareTabHint) {
    this.rootView = rootView;
    this.windowCourseWareCloudMoreIv = windowCourseWareCloudMoreIv;
    this.windowCourseWareDocOperateContainer = windowCourseWareDocOperateContainer;
    this.windowCourseWareEmptyFileContainer = windowCourseWareEmptyFileContainer;
    this.windowCourseWareEmptyFileDes = windowCourseWareEmptyFileDes;
    this.windowCourseWareEnableStudentUploadCheckBox = windowCourseWareEnableStudentUploadCheckBox;
    this.windowCourseWareEnableStudentUploadTv = windowCourseWareEnableStudentUploadTv;
    this.windowCourseWareFileListRl = windowCourseWareFileListRl;
    this.windowCourseWareFileRefreshFooter = windowCourseWareFileRefreshFooter;
    this.windowCourseWareFileRefreshLayout = windowCourseWareFileRefreshLayout;
    this.windowCourseWareHomeworkStuPermissionContainer = windowCourseWareHomeworkStuPermissionContainer;
    this.windowCourseWareLoading = windowCourseWareLoading;
    this.windowCourseWareSearchBase = windowCourseWareSearchBase;
    this.windowCourseWareSearchClear = windowCourseWareSearchClear;
    this.windowCourseWareSearchContainer = windowCourseWareSearchContainer;
    this.windowCourseWareSearchIcon = windowCourseWareSearchIcon;
    this.windowCourseWareSearcher = windowCourseWareSearcher;
    this.windowCourseWareTabHint = windowCourseWareTabHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiEeCoursewareContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach. The inflated root then carries no layout params
    // from a container, and the caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiEeCoursewareContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not given to the inflater; attaching is done below by addView, which
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.ui_ee_courseware_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiEeCoursewareContentListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with id left
    // at the failing ID. A successful run returns from inside the block and never reaches that
    // path.
    missingId: {
      id = R.id.window_course_ware_cloud_more_iv;
      // ViewBindings.findChildViewById searches each child's subtree but not rootView itself, and
      // returns null when rootView is not a ViewGroup, so binding a leaf view fails here on the
      // first ID.
      ImageView windowCourseWareCloudMoreIv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareCloudMoreIv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_doc_operate_container;
      RelativeLayout windowCourseWareDocOperateContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareDocOperateContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_empty_file_container;
      RelativeLayout windowCourseWareEmptyFileContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEmptyFileContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_empty_file_des;
      TextView windowCourseWareEmptyFileDes = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEmptyFileDes == null) {
        break missingId;
      }

      id = R.id.window_course_ware_enable_student_upload_check_box;
      // The generic result is cast to CheckBox on assignment. If the layout puts another view
      // class under this ID, a ClassCastException is thrown rather than the missing-ID error.
      CheckBox windowCourseWareEnableStudentUploadCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEnableStudentUploadCheckBox == null) {
        break missingId;
      }

      id = R.id.window_course_ware_enable_student_upload_tv;
      TextView windowCourseWareEnableStudentUploadTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEnableStudentUploadTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_list_rl;
      RecyclerView windowCourseWareFileListRl = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileListRl == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_refresh_footer;
      // Lookups are not limited to direct children: the footer is found wherever it sits under the
      // root, since each child's whole subtree is searched.
      ClassicsFooter windowCourseWareFileRefreshFooter = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileRefreshFooter == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_refresh_layout;
      SmartRefreshLayout windowCourseWareFileRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileRefreshLayout == null) {
        break missingId;
      }

      id = R.id.window_course_ware_homework_stu_permission_container;
      RelativeLayout windowCourseWareHomeworkStuPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareHomeworkStuPermissionContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_loading;
      AppCompatImageView windowCourseWareLoading = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareLoading == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_base;
      View windowCourseWareSearchBase = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchBase == null) {
        break missingId;
      }

      // Example: if the layout lost its clear icon, the twelve lookups above succeed and id is set
      // to window_course_ware_search_clear. The null check then breaks out, the error names that
      // ID, and the later IDs are never checked.
      id = R.id.window_course_ware_search_clear;
      AppCompatImageView windowCourseWareSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchClear == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_container;
      RelativeLayout windowCourseWareSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_icon;
      AppCompatImageView windowCourseWareSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchIcon == null) {
        break missingId;
      }

      id = R.id.window_course_ware_searcher;
      EditText windowCourseWareSearcher = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearcher == null) {
        break missingId;
      }

      id = R.id.window_course_ware_tab_hint;
      TextView windowCourseWareTabHint = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareTabHint == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a root that is not a ConstraintLayout but
      // contains every ID throws ClassCastException here.
      return new UiEeCoursewareContentListBinding((ConstraintLayout) rootView,
          windowCourseWareCloudMoreIv, windowCourseWareDocOperateContainer,
          windowCourseWareEmptyFileContainer, windowCourseWareEmptyFileDes,
          windowCourseWareEnableStudentUploadCheckBox, windowCourseWareEnableStudentUploadTv,
          windowCourseWareFileListRl, windowCourseWareFileRefreshFooter,
          windowCourseWareFileRefreshLayout, windowCourseWareHomeworkStuPermissionContainer,
          windowCourseWareLoading, windowCourseWareSearchBase, windowCourseWareSearchClear,
          windowCourseWareSearchContainer, windowCourseWareSearchIcon, windowCourseWareSearcher,
          windowCourseWareTabHint);
    }
    // Resources.getResourceName gives the full package:type/entry name. For example, the message
    // ends in id/window_course_ware_tab_hint when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that no longer matches this class produces this exception, and no binding is ever
    // returned with some fields missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
