/*
 * Wraps one inflated courseware file row, a RelativeLayout root holding 38 required child views,
 * so callers reach each child through a final field instead of repeated lookups. Either inflate
 * overload inflates the row layout and passes its root to bind, and bind can also be called
 * directly on a root built elsewhere. bind looks up every child by resource ID in a fixed order
 * and stops at the first one that is absent, naming it in a NullPointerException. The private
 * constructor is reached only from bind, after every lookup has returned a view, so every field is
 * non-null once an instance exists. The fields group into cloud, doc, homework and uploading
 * containers, plus the shared name, icon, state and download views that sit beside them.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

/**
 * Instances hold no state besides the view references set once in the constructor, so one binding
 * stays tied to the single view tree it was bound to for its whole life.
 */
public final class UibaseCoursewareFileItemLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the bound root, so the layout's top-level
   * element has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseCourseCommonUploadTime;

  /**
   * Container for the cloud group; the cloud delete, more, play, size and upload time views are
   * declared right after it under the same cloud prefix.
   */
  @NonNull
  public final RelativeLayout baseCourseFileItemCloudContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudMore;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudPlay;

  @NonNull
  public final TextView baseCourseFileItemCloudSize;

  @NonNull
  public final TextView baseCourseFileItemCloudUploadTime;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteUploading;

  /**
   * Container for the doc group, followed by the doc delete, relate, more, play, preview, size and
   * user name views.
   */
  @NonNull
  public final RelativeLayout baseCourseFileItemDocContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocIsRelate;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocMore;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocPlay;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocPreview;

  @NonNull
  public final TextView baseCourseFileItemDocSize;

  @NonNull
  public final TextView baseCourseFileItemDocUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDownload;

  /**
   * Typed as the project's ProgressCircleView, so the view with this ID in the layout must be that
   * class or a subclass of it.
   */
  @NonNull
  public final ProgressCircleView baseCourseFileItemDownloadProgress;

  @NonNull
  public final TextView baseCourseFileItemFailDir;

  /**
   * Container for the homework group, followed by its guide view, more button, upload time and
   * uploader name.
   */
  @NonNull
  public final RelativeLayout baseCourseFileItemHomeworkContainer;

  /**
   * Declared as a plain View, so any view class in the layout satisfies this binding for this ID.
   */
  @NonNull
  public final View baseCourseFileItemHomeworkGuideView;

  @NonNull
  public final AppCompatImageView baseCourseFileItemHomeworkMore;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadTime;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemIcon;

  @NonNull
  public final TextView baseCourseFileItemName;

  @NonNull
  public final RelativeLayout baseCourseFileItemNameContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemOpenFile;

  @NonNull
  public final AppCompatImageView baseCourseFileItemPlayHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemPreviewHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemReUpload;

  @NonNull
  public final TextView baseCourseFileItemSizeHomework;

  /**
   * Typed as the project's StateTextView, not a plain TextView, so the layout element must be that
   * class.
   */
  @NonNull
  public final StateTextView baseCourseFileItemState;

  @NonNull
  public final AppCompatImageView baseCourseFileItemStickyIcon;

  @NonNull
  public final AppCompatImageView baseCourseFileItemUploadByNormal;

  @NonNull
  public final TextView baseCourseFileItemUploadCancel;

  /**
   * This is the one child typed as a ConstraintLayout; every other container here is a
   * RelativeLayout.
   */
  @NonNull
  public final ConstraintLayout baseCourseFileItemUploadingContainer;

  /**
   * Private so that bind is the only way in. The parameter order must match the argument list in
   * bind exactly, because many neighbouring parameters share a type, and a swapped pair would
   * compile without error and bind views to the wrong fields.
   */
  private UibaseCoursewareFileItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCourseCommonUploadTime,
      @NonNull RelativeLayout baseCourseFileItemCloudContainer,
      @NonNull AppCompatImageView baseCourseFileItemCloudDelete,
      @NonNull AppCompatImageView baseCourseFileItemCloudMore,
      @NonNull AppCompatImageView baseCourseFileItemCloudPlay,
      @NonNull TextView baseCourseFileItemCloudSize,
      @NonNull TextView baseCourseFileItemCloudUploadTime,
      @NonNull AppCompatImageView baseCourseFileItemDeleteHomework,
      @NonNull AppCompatImageView baseCourseFileItemDeleteUploading,
      @NonNull RelativeLayout baseCourseFileItemDocContainer,
      @NonNull AppCompatImageView baseCourseFileItemDocDelete,
      @NonNull AppCompatImageView baseCourseFileItemDocIsRelate,
      @NonNull AppCompatImageView baseCourseFileItemDocMore,
      @NonNull AppCompatImageView baseCourseFileItemDocPlay,
      @NonNull AppCompatImageView baseCourseFileItemDocPreview,
      @NonNull TextView baseCourseFileItemDocSize,
      @NonNull TextView baseCourseFileItemDocUserName,
      @NonNull AppCompatImageView baseCourseFileItemDownload,
      @NonNull ProgressCircleView baseCourseFileItemDownloadProgress,
      @NonNull TextView baseCourseFileItemFailDir,
      @NonNull RelativeLayout baseCourseFileItemHomeworkContainer,
      @NonNull View baseCourseFileItemHomeworkGuideView,
      @NonNull AppCompatImageView baseCourseFileItemHomeworkMore,
      @NonNull TextView baseCourseFileItemHomeworkUploadTime,
      @NonNull TextView baseCourseFileItemHomeworkUploadUserName,
      @NonNull AppCompatImageView baseCourseFileItemIcon, @NonNull TextView baseCourseFileItemName,
      @NonNull RelativeLayout baseCourseFileItemNameContainer,
      @NonNull AppCompatImageView baseCourseFileItemOpenFile,
      @NonNull AppCompatImageView baseCourseFileItemPlayHomework,
      @NonNull AppCompatImageView baseCourseFileItemPreviewHomework,
      @NonNull AppCompatImageView baseCourseFileItemReUpload,
      @NonNull TextView baseCourseFileItemSizeHomework,
      @NonNull StateTextView baseCourseFileItemState,
      @NonNull AppCompatImageView baseCourseFileItemStickyIcon,
      @NonNull AppCompatImageView baseCourseFileItemUploadByNormal,
      @NonNull TextView baseCourseFileItemUploadCancel,
      @NonNull ConstraintLayout baseCourseFileItemUploadingContainer) {
    this.rootView = rootView;
    this.baseCourseCommonUploadTime = baseCourseCommonUploadTime;
    this.baseCourseFileItemCloudContainer = baseCourseFileItemCloudContainer;
    this.baseCourseFileItemCloudDelete = baseCourseFileItemCloudDelete;
    this.baseCourseFileItemCloudMore = baseCourseFileItemCloudMore;
    this.baseCourseFileItemCloudPlay = baseCourseFileItemCloudPlay;
    this.baseCourseFileItemCloudSize = baseCourseFileItemCloudSize;
    this.baseCourseFileItemCloudUploadTime = baseCourseFileItemCloudUploadTime;
    this.baseCourseFileItemDeleteHomework = baseCourseFileItemDeleteHomework;
    this.baseCourseFileItemDeleteUploading = baseCourseFileItemDeleteUploading;
    this.baseCourseFileItemDocContainer = baseCourseFileItemDocContainer;
    this.baseCourseFileItemDocDelete = baseCourseFileItemDocDelete;
    this.baseCourseFileItemDocIsRelate = baseCourseFileItemDocIsRelate;
    this.baseCourseFileItemDocMore = baseCourseFileItemDocMore;
    this.baseCourseFileItemDocPlay = baseCourseFileItemDocPlay;
    this.baseCourseFileItemDocPreview = baseCourseFileItemDocPreview;
    this.baseCourseFileItemDocSize = baseCourseFileItemDocSize;
    this.baseCourseFileItemDocUserName = baseCourseFileItemDocUserName;
    this.baseCourseFileItemDownload = baseCourseFileItemDownload;
    this.baseCourseFileItemDownloadProgress = baseCourseFileItemDownloadProgress;
    this.baseCourseFileItemFailDir = baseCourseFileItemFailDir;
    this.baseCourseFileItemHomeworkContainer = baseCourseFileItemHomeworkContainer;
    this.baseCourseFileItemHomeworkGuideView = baseCourseFileItemHomeworkGuideView;
    this.baseCourseFileItemHomeworkMore = baseCourseFileItemHomeworkMore;
    this.baseCourseFileItemHomeworkUploadTime = baseCourseFileItemHomeworkUploadTime;
    this.baseCourseFileItemHomeworkUploadUserName = baseCourseFileItemHomeworkUploadUserName;
    this.baseCourseFileItemIcon = baseCourseFileItemIcon;
    this.baseCourseFileItemName = baseCourseFileItemName;
    this.baseCourseFileItemNameContainer = baseCourseFileItemNameContainer;
    this.baseCourseFileItemOpenFile = baseCourseFileItemOpenFile;
    this.baseCourseFileItemPlayHomework = baseCourseFileItemPlayHomework;
    this.baseCourseFileItemPreviewHomework = baseCourseFileItemPreviewHomework;
    this.baseCourseFileItemReUpload = baseCourseFileItemReUpload;
    this.baseCourseFileItemSizeHomework = baseCourseFileItemSizeHomework;
    this.baseCourseFileItemState = baseCourseFileItemState;
    this.baseCourseFileItemStickyIcon = baseCourseFileItemStickyIcon;
    this.baseCourseFileItemUploadByNormal = baseCourseFileItemUploadByNormal;
    this.baseCourseFileItemUploadCancel = baseCourseFileItemUploadCancel;
    this.baseCourseFileItemUploadingContainer = baseCourseFileItemUploadingContainer;
  }

  /**
   * Returns the same RelativeLayout that bind received, not a new view, so adding it to a parent
   * or removing it acts on the whole bound row.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment. The inflater then has no parent to build
   * LayoutParams from, so the root element's layout_ attributes are not applied until the caller
   * adds the view to a container.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is called on it
   * directly. When attachToParent is false, parent may be null, and it is used only to build
   * layout params.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, even when the caller asked to attach. The inflater
    // uses parent only to create matching LayoutParams for the root, and attaching is done in the
    // next step, so the root itself comes back for binding.
    View root = inflater.inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
    if (attachToParent) {
      // Adding the view by hand, not through inflate's own attach flag, keeps root pointing at the
      // inflated row rather than at the parent. bind below depends on that.
      parent.addView(root);
    }
    // The freshly inflated tree goes straight to bind, so a layout missing any required ID fails
    // here, before the caller ever gets a binding.
    return bind(root);
  }

  /**
   * Checks the required IDs one at a time in a fixed order. On the first miss, control leaves the
   * labelled block, skips the constructor, and reaches the throw with id still holding the failed
   * ID. For example, if the first ten views are found but the doc delete ID is absent, id equals
   * that resource ID when the break runs, and the exception names it; views later in the list are
   * never checked.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value is still in scope after a break,
    // where it is used to name the missing view.
    int id;
    // A labelled block used as a forward jump. Each break leaves the block at once, and the only
    // normal exit is the return at its end, so reaching the code after the block always means a
    // lookup failed.
    missingId: {
      id = R.id.base_course_common_upload_time;
      // findChildViewById is generic in its return type, so the cast to TextView happens at this
      // assignment. A view with this ID but an incompatible class would throw ClassCastException
      // here instead of producing null.
      TextView baseCourseCommonUploadTime = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseCommonUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_container;
      // The container IDs are looked up from rootView like every other ID, not from inside their
      // containers, so a child can sit at any depth under the root and still be found.
      RelativeLayout baseCourseFileItemCloudContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_delete;
      AppCompatImageView baseCourseFileItemCloudDelete = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_more;
      AppCompatImageView baseCourseFileItemCloudMore = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_play;
      AppCompatImageView baseCourseFileItemCloudPlay = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_size;
      TextView baseCourseFileItemCloudSize = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_upload_time;
      TextView baseCourseFileItemCloudUploadTime = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemCloudUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_homework;
      AppCompatImageView baseCourseFileItemDeleteHomework = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDeleteHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_uploading;
      AppCompatImageView baseCourseFileItemDeleteUploading = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDeleteUploading == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_container;
      RelativeLayout baseCourseFileItemDocContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_delete;
      AppCompatImageView baseCourseFileItemDocDelete = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_is_relate;
      AppCompatImageView baseCourseFileItemDocIsRelate = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocIsRelate == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_more;
      AppCompatImageView baseCourseFileItemDocMore = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_play;
      AppCompatImageView baseCourseFileItemDocPlay = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_preview;
      AppCompatImageView baseCourseFileItemDocPreview = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocPreview == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_size;
      TextView baseCourseFileItemDocSize = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_user_name;
      TextView baseCourseFileItemDocUserName = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDocUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_download;
      AppCompatImageView baseCourseFileItemDownload = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDownload == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_download_progress;
      // The same generic cast applies here to the custom ProgressCircleView type. A plain View
      // carrying this ID would fail this assignment instead of triggering the missing-ID path.
      ProgressCircleView baseCourseFileItemDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemDownloadProgress == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_fail_dir;
      TextView baseCourseFileItemFailDir = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemFailDir == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_container;
      RelativeLayout baseCourseFileItemHomeworkContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemHomeworkContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_guide_view;
      // Because the declared type is View, any element with this ID passes this step; only absence
      // sends control to the missing-ID path.
      View baseCourseFileItemHomeworkGuideView = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemHomeworkGuideView == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_more;
      AppCompatImageView baseCourseFileItemHomeworkMore = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemHomeworkMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_time;
      TextView baseCourseFileItemHomeworkUploadTime = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemHomeworkUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_user_name;
      TextView baseCourseFileItemHomeworkUploadUserName = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemHomeworkUploadUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_icon;
      AppCompatImageView baseCourseFileItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name;
      TextView baseCourseFileItemName = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name_container;
      RelativeLayout baseCourseFileItemNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemNameContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_open_file;
      AppCompatImageView baseCourseFileItemOpenFile = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemOpenFile == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_play_homework;
      AppCompatImageView baseCourseFileItemPlayHomework = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemPlayHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_preview_homework;
      AppCompatImageView baseCourseFileItemPreviewHomework = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemPreviewHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_re_upload;
      AppCompatImageView baseCourseFileItemReUpload = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemReUpload == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_size_homework;
      TextView baseCourseFileItemSizeHomework = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemSizeHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_state;
      // As with the progress view, the layout element must be StateTextView or a subclass for this
      // assignment to succeed.
      StateTextView baseCourseFileItemState = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemState == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_sticky_icon;
      AppCompatImageView baseCourseFileItemStickyIcon = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemStickyIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_by_normal;
      AppCompatImageView baseCourseFileItemUploadByNormal = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemUploadByNormal == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_cancel;
      TextView baseCourseFileItemUploadCancel = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemUploadCancel == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_uploading_container;
      // This is the last of the 38 lookups. Passing this check means every required child exists,
      // so execution falls through to building the binding.
      ConstraintLayout baseCourseFileItemUploadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseCourseFileItemUploadingContainer == null) {
        break missingId;
      }

      // Reached only after all 38 lookups succeed. The cast requires the root passed to bind to be
      // a RelativeLayout; a different root class throws ClassCastException here, not the
      // missing-ID exception.
      return new UibaseCoursewareFileItemLayoutBinding((RelativeLayout) rootView,
          baseCourseCommonUploadTime, baseCourseFileItemCloudContainer,
          baseCourseFileItemCloudDelete, baseCourseFileItemCloudMore, baseCourseFileItemCloudPlay,
          baseCourseFileItemCloudSize, baseCourseFileItemCloudUploadTime,
          baseCourseFileItemDeleteHomework, baseCourseFileItemDeleteUploading,
          baseCourseFileItemDocContainer, baseCourseFileItemDocDelete, baseCourseFileItemDocIsRelate,
          baseCourseFileItemDocMore, baseCourseFileItemDocPlay, baseCourseFileItemDocPreview,
          baseCourseFileItemDocSize, baseCourseFileItemDocUserName, baseCourseFileItemDownload,
          baseCourseFileItemDownloadProgress, baseCourseFileItemFailDir,
          baseCourseFileItemHomeworkContainer, baseCourseFileItemHomeworkGuideView,
          baseCourseFileItemHomeworkMore, baseCourseFileItemHomeworkUploadTime,
          baseCourseFileItemHomeworkUploadUserName, baseCourseFileItemIcon, baseCourseFileItemName,
          baseCourseFileItemNameContainer, baseCourseFileItemOpenFile,
          baseCourseFileItemPlayHomework, baseCourseFileItemPreviewHomework,
          baseCourseFileItemReUpload, baseCourseFileItemSizeHomework, baseCourseFileItemState,
          baseCourseFileItemStickyIcon, baseCourseFileItemUploadByNormal,
          baseCourseFileItemUploadCancel, baseCourseFileItemUploadingContainer);
    }
    // Runs only after a break, so id holds the ID that was not found. getResourceName turns that
    // number into a readable package:type/entry name, and it throws Resources.NotFoundException if
    // the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException carrying the resource name, so callers
    // catching other exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
