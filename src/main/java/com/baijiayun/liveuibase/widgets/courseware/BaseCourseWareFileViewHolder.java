/*
 * Binds one RecyclerView row for four kinds of entry: a converted courseware document, a local
 * upload in progress, a homework file, or a cloud-disk file or folder. Each initDocModel overload
 * shows one of four containers, hides the other three, and fills the shared name, icon and time
 * views. resetView clears the per-row state that binding leaves behind. Clicks go to one
 * IOnDocItemClickListener, which is cast to a sub-interface for upload, homework and cloud
 * actions. Homework download state is read from files on disk by checkHomeworkFile, and the "more"
 * menus repeat button clicks through performClick.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.popupwindow.ErrorDesPopupWindow;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * One holder is reused across binds, so every field set by one initDocModel overload stays in
 * place until another bind or resetView overwrites it.
 */
public class BaseCourseWareFileViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = BaseCourseWareFileViewHolder.class.getSimpleName();
    /**
     * setFileSize treats this value as "size unknown" and shows "-" instead of a number.
     */
    private final int undefinedFileSize = -1;
    private boolean mIsTeacherOrAssistant;
    private boolean mIsNewSmallGroup;
    private IOnDocItemClickListener onItemClickListener;
    private ImageView ivFileIcon;
    private TextView tvFileName;
    /**
     * Read by setFileType, to choose the animated or static PPT icon, and by the upload views, to
     * show the normal-upload button. It must be set before either of them runs.
     */
    private boolean isAnim;
    private StateTextView tvUploadFileState;
    private ImageView ivUploadDelete;
    private TextView tvUploadFailDir;
    private ImageView ivUploadByNormal, ivUploadReUpload;
    private TextView tvUploadCancel;
    private ImageView ivCloudPlay;
    private ImageView ivCloudDelete;
    private TextView tvCloudSize;
    private TextView tvCloudTime;
    private ImageView ivCloudMore;
    private ImageView ivHomeworkDelete;
    private ImageView ivHomeworkOpenFile;
    private ImageView ivHomeworkDownload;
    private ProgressCircleView ivHomeworkDownloadProgress;
    private ImageView ivHomeworkPlay;
    private ImageView ivDocPlay;
    private ImageView ivDocDelete;
    private ImageView ivDocRelate;
    private TextView tvDocSize;
    private TextView tvDocUserName;
    private TextView tvHomeworkUploadTime;
    private TextView tvHomeworkUserName;
    private TextView tvHomeworkSize;
    private View vSticky;
    /**
     * Held only so resetView can detach it with setItemView(null) when the row is rebound.
     */
    private DownloadHomeworkModel downloadHomeworkModel;
    /**
     * isPublicFile is updated only for cloud files bound in portrait and is read by the cloud
     * "more" menu. canReUpload is switched on by checkErrorType.
     */
    private boolean isPublicFile = false, canReUpload = false;
    /**
     * Read by the row click listener, which only reports taps on directories.
     */
    boolean isCloudDirectory;
    private ImageView ivDocMore;
    private ImageView ivHomeworkMore;
    private ImageView ivDocPreview;
    private ImageView ivHomeworkPreview;
    private View mView;
    /**
     * Decides what the upload delete button does: in Translating it cancels the transfer, and
     * otherwise it deletes by the error model's fid.
     */
    private BaseUIConstant.FileUploadState mNowState;
    /**
     * Assigned only by the upload binding. Its fid is passed to delete and re-upload, and its
     * errorType selects the failure message.
     */
    private LPDocTranslateProgressModel errorModel;
    private Context mContext;
    private ErrorDesPopupWindow errorDesPopupWindow;
    private LPHomeworkModel mHomeworkModel;

    private RelativeLayout homeworkContainer;
    RelativeLayout cloudContainer;
    private ViewGroup uploadContainer;
    private RelativeLayout docContainer;
    private TextView tvFileCommonUploadTime;
    /**
     * Starts at NotExit and is recomputed on each checkHomeworkFile call. showDownLoadFailed is
     * the only place that sets DownloadFailed, and download() reads that state to reset the icon.
     */
    private BaseUIConstant.HomeworkDownloadState homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;

    /**
     * Disposed before each new permission request, so at most one permission subscription per
     * holder is pending.
     */
    public Disposable disposableOfPermission;
    /**
     * Read once at construction, so the landscape and portrait branches below follow the
     * orientation the holder was created in.
     */
    private boolean isPort;//是否是竖屏
    /**
     * The shared views are looked up first, then each init*View method finds its own container and
     * wires its listeners. Listeners read fields at click time, so later binds change their
     * behaviour without any rewiring.
     */
    public BaseCourseWareFileViewHolder(View itemView, boolean isTeacherOrAssistant, boolean isNewSmallGroup) {
        super(itemView);
        mContext = itemView.getContext();
        mView = itemView;
        mIsTeacherOrAssistant = isTeacherOrAssistant;
        mIsNewSmallGroup = isNewSmallGroup;

        vSticky = findView(R.id.base_course_file_item_sticky_icon);
        ivFileIcon = findView(R.id.base_course_file_item_icon);
        tvFileName = findView(R.id.base_course_file_item_name);
        tvFileCommonUploadTime = findView(R.id.base_course_common_upload_time);
        // Needed before any bind, because the cloud and homework branches and updateMoreVisibility
        // all depend on it.
        isPort = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        initDocView();
        initUploadingView();
        initHomeworkView();
        initCloudView();
    }

    /**
     * bindSource == 0 is treated as a local file: the relate marker is hidden and delete is
     * enabled. Any other value shows the marker and disables delete. For DOC models with
     * isEnableRecord set, the method returns early and leaves the size as "-". The user name and
     * upload time are not rewritten in that case.
     */
    public void initDocModel(LPCoursewareModel model) {
        docContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);

        initUploadSrc(model.bindSource == 0);
        ivDocDelete.setEnabled(model.bindSource == 0);

        if (mIsNewSmallGroup && mIsTeacherOrAssistant) {
            // Preview shows only for names FileUtil accepts as previewable or as images. Otherwise
            // the button is INVISIBLE, so it keeps its space in the layout.
            ivDocPreview.setVisibility(FileUtil.checkPreviewFileValid(model.name)
                    || FileUtil.isImageFile(model.name) ? View.VISIBLE : View.INVISIBLE);
        }

        if (model.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) model;
            // Set before setFileType below, so a .ppt or .pptx name gets the animated icon
            // whenever pptUrl is non-empty.
            setIsAnim(!TextUtils.isEmpty(docModel.pptUrl));
            if (docModel.isEnableRecord) {
                setNameAndType(model.name);
                // A recorded document cannot be played here, so play is disabled and dimmed to 30%
                // opacity.
                ivDocPlay.setEnabled(false);
                ivDocPlay.setAlpha(0.3f);
                ivDocPreview.setVisibility(View.INVISIBLE);
                setFileSize(tvDocSize, undefinedFileSize);
                return;
            }
        } else {
            // Clears an anim flag left over from an earlier bind of this holder, before the icon
            // is chosen.
            setIsAnim(false);
        }

        setFileName(model.name);
        String fileExt = model.ext;
        // The type comes from the last dot in the name, with model.ext as the fallback.
        // "lesson.v2.pptx" gives ".pptx", and "notes" with ext ".pdf" gives ".pdf". An ext without
        // a dot ends on the error icon.
        int lastIndex = model.name.lastIndexOf(".");
        setFileType(lastIndex != -1 ? model.name.substring(lastIndex) : fileExt);
        ivDocPlay.setEnabled(true);
        ivDocPlay.setAlpha(1f);
        setFileUserName(tvDocUserName, model.userModel);
        setFileSize(tvDocSize, model.size);
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(model.lastModified));
    }

    /**
     * Upload rows show the last path segment: "/sdcard/a/b.pptx" gives name "b" and type ".pptx".
     * Any exception while reading the path, such as a null path, falls back to a placeholder name
     * and an empty type, which shows the error icon.
     */
    public void initDocModel(UploadDocModel uploadDocModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        setIsAnim(uploadDocModel.isAnim());
        try {
            String[] path = uploadDocModel.getPath().split("/");
            setNameAndType(path[path.length - 1]);
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }
        // Sets the baseline button visibility for the state. The block below may override the
        // re-upload buttons when an error model is present.
        setFileState(uploadDocModel.getNowState());
        errorModel = uploadDocModel.getErrorModel();
        if (errorModel != null) {
            // Called here for its side effect on canReUpload. Codes other than 10011, 10012 and -1
            // allow re-upload.
            checkErrorType(errorModel.errorType);
            ivUploadReUpload.setVisibility(canReUpload ? View.VISIBLE : View.GONE);
            // The normal-upload button needs both a re-uploadable error and an animated file.
            ivUploadByNormal.setVisibility(canReUpload && isAnim ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Homework rows are tinted and marked sticky when the file is bound (bindSource 1) or was
     * uploaded by a teacher or assistant. This method only turns that on, so resetView must clear
     * it before the holder shows another row.
     */
    public void initDocModel(LPHomeworkModel homeworkModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);

        setFileName(homeworkModel.getName());
        setFileType(homeworkModel.getFext());
        setIsAnim(homeworkModel.isAnim());
        setFileSize(tvHomeworkSize, homeworkModel.getSize());
        setTextView(tvHomeworkUserName, homeworkModel.getUserModel().getUserName());
        setTextView(tvHomeworkUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        // Play is hidden in portrait or when the file cannot be previewed. For non-staff users it
        // is removed entirely a few lines below.
        ivHomeworkPlay.setVisibility(DisplayUtils.isPortrait(mContext) || !homeworkModel.isCanPreview() ? View.INVISIBLE : View.VISIBLE);

        boolean showTopTeacher = homeworkModel.getBindSource() == 1 ||
                homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Teacher ||
                homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Assistant;
        if (showTopTeacher) {
            vSticky.setVisibility(View.VISIBLE);
            mView.setBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.base_divider_line_other)));
        }

        // Same rule as documents: delete is enabled only when bindSource is 0.
        ivHomeworkDelete.setEnabled(homeworkModel.getBindSource() == 0);

        // Kept for the delete, open, download and menu listeners, and for checkHomeworkFile and
        // updateMoreVisibility, which all read it later.
        mHomeworkModel = homeworkModel;
        if (!mIsTeacherOrAssistant) {
            // 隐藏删除
            ivHomeworkDelete.setVisibility(View.GONE);
            // 隐藏播放
            ivHomeworkPlay.setVisibility(View.GONE);
        }

        if (mIsNewSmallGroup && mIsTeacherOrAssistant) {
            // Preview needs three things together: a previewable or image name, an uploader who is
            // teacher or assistant (or a bound file), and isCanPreview.
            boolean showPreview = (FileUtil.checkPreviewFileValid(homeworkModel.getName()) ||
                    FileUtil.isImageFile(homeworkModel.getName())) &&
                    (homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Teacher
                            || homeworkModel.getBindSource() == 1
                            || homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Assistant)
                    && homeworkModel.isCanPreview();
            ivHomeworkPreview.setVisibility(showPreview ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Directories get the folder icon and "-" for size. In portrait they hide the "more" button,
     * and in landscape they hide the play and delete buttons. Files get a typed icon and a size,
     * and public files lose delete.
     */
    public void initDocModel(LPCloudFileModel cloudFileModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.VISIBLE);
        setFileName(cloudFileModel.getName());
        isCloudDirectory = cloudFileModel.isDirectory();
        if (cloudFileModel.isDirectory()) {
            setIcon(R.drawable.base_course_ware_type_directory);
            setTextView(tvCloudSize, "-");
            if (isPort) {
                ivCloudMore.setVisibility(View.GONE);
            } else {
                ivCloudPlay.setVisibility(View.INVISIBLE);
                ivCloudDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            String fileExt = cloudFileModel.getFExt();
            int lastIndex = cloudFileModel.getName().lastIndexOf(".");
            setFileType(lastIndex != -1 ? cloudFileModel.getName().substring(lastIndex) : fileExt);
            // When this is true, setIsAnim replaces the icon setFileType just chose with the
            // animated PPT icon.
            setIsAnim(cloudFileModel.getFileType() == LPConstants.LPFileType.Anim);
            // If getSize throws, the size stays 0 and is shown as "0.00K".
            long fileSize = 0;
            try {
                fileSize = cloudFileModel.getSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFileSize(tvCloudSize, fileSize);
            if (isPort) {
                ivCloudMore.setVisibility(View.VISIBLE);
                // Only updated in this branch. The menu that reads it is reachable only through
                // ivCloudMore, which is visible only here.
                isPublicFile = cloudFileModel.isPublicFile();
            } else {
                ivCloudPlay.setVisibility(View.VISIBLE);
                ivCloudDelete.setVisibility(cloudFileModel.isPublicFile() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        setTextView(tvCloudTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
    }

    /**
     * Detaches the download model so its progress no longer drives this row. It also clears the
     * sticky marker and tint that homework binding may have set, hides the relate marker, restores
     * the download icon and drops the anim flag.
     */
    public void resetView() { //置入非当前默认状态
        if (downloadHomeworkModel != null) {
            downloadHomeworkModel.setItemView(null);
            downloadHomeworkModel = null;
        }
        updateDownloadProgress(0);

        vSticky.setVisibility(View.GONE);
        mView.setBackground(null);

        initUploadSrc(true);
        resetDownLoadProgress();
        setIsAnim(false);
    }

    public void setOnItemClickListener(IOnDocItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Uploading hides delete and shows cancel. Any state whose isFailed() is true shows re-upload
     * and the failure link, and disables the state label. States not listed in the switch keep the
     * previous label text.
     */
    public void setFileState(BaseUIConstant.FileUploadState state) {
        mNowState = state;
        ivUploadDelete.setVisibility(state == BaseUIConstant.FileUploadState.Uploading ? View.INVISIBLE : View.VISIBLE);
        ivUploadReUpload.setVisibility(state.isFailed() ? View.VISIBLE : View.INVISIBLE);
        tvUploadFailDir.setVisibility(state.isFailed() ? View.VISIBLE : View.INVISIBLE);
        ivUploadByNormal.setVisibility(state.isFailed() && isAnim ? View.VISIBLE : View.INVISIBLE);
        tvUploadFileState.setEnabled(!state.isFailed());
        tvUploadCancel.setVisibility(state == BaseUIConstant.FileUploadState.Uploading ? View.VISIBLE : View.GONE);
        switch (state) {
            case Uploading:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_uploading));
                break;
            case UploadFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_upload_failed));
                break;
            case UploadSuccess:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_ok));
                break;
            case Translating:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translating));
                break;
            case TranslateFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translate_failed));
                break;
        }
    }

    public void setDownloadHomeworkModel(DownloadHomeworkModel model) {
        downloadHomeworkModel = model;
    }

    /**
     * The ratio is passed straight to the progress view. A positive value reveals the view, but
     * zero never hides it, so callers hide it themselves when needed. download() passes 0.01 to
     * make the view appear as soon as a download starts.
     */
    public void updateDownloadProgress(float currentBytes) {
        if (currentBytes > 0) {
            ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
        }
        ivHomeworkDownloadProgress.setRatio(currentBytes);
    }

    /**
     * Acts only if the re-check finds the extension-less partial file, which means Downloading. It
     * deletes that file, and if the delete works it re-checks so the widgets show "not
     * downloaded", then sets the failure icon. The state becomes DownloadFailed whether or not the
     * delete worked.
     */
    public void showDownLoadFailed() {
        File file = checkHomeworkFile(mHomeworkModel);
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
            boolean delete = file.delete();
            if (delete) {
                checkHomeworkFile(mHomeworkModel);
                updateDownloadProgress(0);
                ivHomeworkDownloadProgress.setVisibility(View.INVISIBLE);
                ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download_fail));
            }
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.DownloadFailed;
            updateMoreVisibility();
        }
    }

    /**
     * Restores the normal download icon after a failure and zeroes the ratio.
     */
    public void resetDownLoadProgress() {
        ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download));
        updateDownloadProgress(0);
    }

    /**
     * Bytes are shown in KB below 1024 KB and in MB above that, with two decimals rounded half up.
     * 1536 bytes gives "1.50K" and 3145728 bytes gives "3.00M". 1048575 bytes is 1023.999 KB,
     * which passes the < 1024 test and formats as "1024.00K".
     */
    private void setFileSize(TextView textView, long documentSize) {
        if (documentSize == -1) {
            setTextView(textView, "-");
        } else {
            float original = documentSize / 1024f;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            if (original < 1024) {
                setTextView(textView, decimalFormat.format(original) + "K");
            } else {
                setTextView(textView, decimalFormat.format(original / 1024) + "M");
            }
        }
    }

    /**
     * A missing uploader is shown as an empty string, so no earlier name survives a rebind.
     */
    private void setFileUserName(TextView textView, LPUploadDocumentUserModel userModel) {
        if (userModel == null) {
            setTextView(textView, "");
        } else {
            setTextView(textView, userModel.userName);
        }
    }

    private void setFileName(String fileName) {
        setTextView(tvFileName, fileName);
    }

    /**
     * Passing true hides the marker shown for files that did not come from local upload.
     */
    private void initUploadSrc(boolean fromLocal) {
        ivDocRelate.setVisibility(fromLocal ? View.GONE : View.VISIBLE);
    }

    /**
     * Needs a leading dot and compares in lower case, so ".PDF" matches ".pdf". Any other
     * extension falls to the error icon. For .ppt and .pptx the current isAnim value decides the
     * icon, so callers must set it first.
     */
    private void setFileType(String ext) {

        if (TextUtils.isEmpty(ext) || !ext.contains(".")) {
            setIcon(R.drawable.base_course_ware_type_error);
        } else {
            switch (ext.toLowerCase()) {
                case ".ppt":
                case ".pptx":
                    if (isAnim) {
                        setIcon(R.drawable.base_course_ware_type_ppt_anim);
                    } else {
                        setIcon(R.drawable.base_course_ware_type_ppt_static);
                    }
                    break;
                case ".txt":
                    setIcon(R.drawable.base_course_ware_type_txt);
                    break;
                case ".bmp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                case ".webp":
                    setIcon(R.drawable.base_course_ware_type_img);
                    break;
                case ".doc":
                case ".docx":
                    setIcon(R.drawable.base_course_ware_type_doc);
                    break;
                case ".xls":
                    setIcon(R.drawable.base_course_ware_type_xls);
                    break;
                case ".pdf":
                    setIcon(R.drawable.base_course_ware_type_pdf);
                    break;
                case ".mp3":
                case ".m4a":
                case ".wav":
                case ".aac":
                case ".oga":
                case ".wma":
                case ".flac":
                case ".opus":
                    setIcon(R.drawable.base_course_ware_type_audio);
                    break;
                case ".zip":
                case ".bjon":
                    setIcon(R.drawable.base_course_ware_type_zip);
                    break;
                case ".mpeg":
                case ".mp4":
                case ".m4v":
                case ".mov":
                case ".qt":
                case ".mpg":
                case ".avi":
                case ".rm":
                case ".rmvb":
                case ".wmv":
                case ".h264":
                case ".webm":
                case ".mj2":
                case ".ogv":
                case ".flv":
                case ".ogg":
                case ".3g2":
                case ".3gp":
                    setIcon(R.drawable.base_course_ware_type_video);
                    break;
                case ".html":
                    setIcon(R.drawable.base_course_ware_type_h5);
                    break;
                case ".bds":
                    setIcon(R.drawable.base_course_ware_type_bds);
                    break;
                default:
                    setIcon(R.drawable.base_course_ware_type_error);
                    break;
            }
        }
    }

    private void setIcon(int resId) {
        ivFileIcon.setImageResource(resId);
    }

    /**
     * true sets the animated PPT icon at once. false leaves the icon alone, so a later setFileType
     * or setIcon must choose one.
     */
    private void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivFileIcon.setImageResource(R.drawable.base_course_ware_type_ppt_anim);
        }
    }

    /**
     * Skips null views, because findViewById returns null when the inflated layout has no view
     * with that id.
     */
    private void setTextView(TextView textView, String content) {
        if (textView != null)
            textView.setText(content);
    }

    /**
     * Splits on the last dot: "a.b.pptx" gives name "a.b" and type ".pptx". A name with no dot
     * yields one piece, so it is shown whole with the error icon.
     */
    private void setNameAndType(String fileName) {
        // The dot is escaped because split takes a regex. Trailing empty pieces are dropped:
        // "report." gives one piece and shows the error icon. ".gitignore" gives two pieces, an
        // empty name and type ".gitignore".
        String[] names = fileName.split("\\.");

        if (names.length > 1) {
            // The last piece plus its dot is cut off the end. For "a.b.pptx" (length 8) with last
            // piece "pptx" (length 4), 8 - 4 - 1 = 3, which gives "a.b".
            setFileName(fileName.substring(0, fileName.length() - names[names.length - 1].length() - 1));
            setFileType("." + names[names.length - 1]);
        } else {
            setFileName(fileName);
            setFileType("");
        }
    }

    /**
     * Maps an upload or conversion error code to a user message. As a side effect it sets
     * canReUpload, and it only ever sets it to true. Code -1 uses the server's errMsg from
     * errorModel, so errorModel must be non-null, as every caller checks.
     */
    private String checkErrorType(int errorType) {
        if (errorType != 10012 && errorType != 10011 && errorType != -1) {
            canReUpload = true;
        }

        switch (errorType) {
            case 10001:
                return "下载文件失败";
            case 10002:
                return "office转PDF失败";
            case 10003:
                return "pdf转png失败";
            case 10004:
                return "上传静态文件失败";
            case 10005:
                return "动画转html失败";
            case 10006:
                return "打包动画文件失败";
            case 10007:
                return "压缩动画文件失败";
            case 10008:
                return "上传动画压缩文件失败";
            case 10009:
                return "上传动画html失败";
            case 10010:
                return "转码失败";
            case 10011:
                return "文件被加密，请上传非加密文件";
            case 10012:
                return "请删除隐藏页或另存为pptx格式文件";
            case -1:
                return errorModel.errMsg;
            default:
                return "未知错误";
        }
    }

    /**
     * Wires the converted-document buttons. Delete passes the held error model's fid, or an empty
     * string when none is held. Preview starts visible only for new small-group staff, and
     * initDocModel may later make it INVISIBLE.
     */
    void initDocView() {
        docContainer = findView(R.id.base_course_file_item_doc_container);
        ivDocPlay = findView(R.id.base_course_file_item_doc_play);
        ivDocDelete = findView(R.id.base_course_file_item_doc_delete);
        ivDocRelate = findView(R.id.base_course_file_item_doc_is_relate);
        tvDocSize = findView(R.id.base_course_file_item_doc_size);
        tvDocUserName = findView(R.id.base_course_file_item_doc_user_name);
        ivDocMore = findView(R.id.base_course_file_item_doc_more);
        ivDocPreview = findView(R.id.base_course_file_item_doc_preview);


        ivDocPlay.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onPlay();
        });
        ivDocDelete.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onDelete(errorModel == null ? "" : errorModel.fid);
        });

        ivDocPreview.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onPreview();
        });

        ivDocMore.setOnClickListener(v -> showDocMorePopupWindow());

        ivDocPreview.setVisibility(mIsNewSmallGroup && mIsTeacherOrAssistant ? View.VISIBLE : View.GONE);
    }

    /**
     * Each menu item dismisses the popup and then clicks the matching row button, so it runs
     * exactly the same listener logic. Download and its divider are hidden for documents. The
     * popup is 120dp wide and focusable so it receives key events such as back.
     */
    protected void showDocMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);

        contentView.findViewById(R.id.window_course_ware_play).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivDocPlay.performClick();
        });
        contentView.findViewById(R.id.window_course_ware_delete).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivDocDelete.performClick();
        });

        // 隐藏下载
        contentView.findViewById(R.id.window_course_ware_download).setVisibility(View.GONE);
        contentView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);

        popupWindow.setWidth(com.baijiayun.livecore.utils.DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(ivDocMore);
        updateWindowPositionWithoutEnoughHeight(popupWindow, ivDocMore);
    }

    /**
     * Wires the upload row. Cancel goes straight to the upload listener. Delete cancels the
     * transfer while Translating, deletes by fid when an error model exists, and otherwise does
     * nothing.
     */
    void initUploadingView() {
        uploadContainer = findView(R.id.base_course_file_item_uploading_container);
        tvUploadFileState = findView(R.id.base_course_file_item_state);
        ivUploadDelete = findView(R.id.base_course_file_item_delete_uploading);
        ivUploadReUpload = findView(R.id.base_course_file_item_re_upload);
        ivUploadByNormal = findView(R.id.base_course_file_item_upload_by_normal);
        tvUploadFailDir = findView(R.id.base_course_file_item_fail_dir);
        tvUploadCancel = findView(R.id.base_course_file_item_upload_cancel);

        tvUploadCancel.setOnClickListener(v -> ((IOnUploadItemClickListener) onItemClickListener).onCancelUpload());

        ivUploadDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (mNowState == BaseUIConstant.FileUploadState.Translating) {
                    ((IOnUploadItemClickListener) onItemClickListener).onCancelTransfer();
                } else if (errorModel != null) {
                    onItemClickListener.onDelete(errorModel.fid);
                }
            }
        });

        tvUploadFailDir.setOnClickListener(v -> {
            if (errorModel == null)
                return;
            // The popup is created once per holder and reused. Its text is refreshed on each tap
            // from the current errorModel.
            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
            }
            errorDesPopupWindow.updateErrorMsg(checkErrorType(errorModel.errorType));
            errorDesPopupWindow.show(tvUploadFailDir);
        });
        // Normal upload and re-upload fire only when the listener implements the upload interface.
        // Re-upload also needs an error model to supply the fid.
        ivUploadByNormal.setOnClickListener(v -> {
            if (onItemClickListener instanceof IOnUploadItemClickListener) {
                ((IOnUploadItemClickListener) onItemClickListener).onUploadByNormal();
            }
        });
        ivUploadReUpload.setOnClickListener(v -> {
            if (onItemClickListener instanceof IOnUploadItemClickListener && errorModel != null) {
                ((IOnUploadItemClickListener) onItemClickListener).onReUpload(errorModel.fid);
            }
        });
    }

    /**
     * Wires the cloud row. Delete passes an empty fid, and a tap anywhere on the row is reported
     * only for directories and only to a cloud listener.
     */
    void initCloudView() {
        cloudContainer = findView(R.id.base_course_file_item_cloud_container);
        ivCloudPlay = findView(R.id.base_course_file_item_cloud_play);
        ivCloudDelete = findView(R.id.base_course_file_item_cloud_delete);
        tvCloudSize = findView(R.id.base_course_file_item_cloud_size);
        tvCloudTime = findView(R.id.base_course_file_item_cloud_upload_time);
        ivCloudMore = findView(R.id.base_course_file_item_cloud_more);
        ivCloudPlay.setOnClickListener(v -> {
            onItemClickListener.onPlay();
        });
        ivCloudDelete.setOnClickListener(v -> {
            onItemClickListener.onDelete("");
        });
        ivCloudMore.setOnClickListener(v -> showCloudMorePopupWindow());

        mView.setOnClickListener(v -> {
            if (isCloudDirectory && (onItemClickListener instanceof IOnCloudItemClickListener)) {
                ((IOnCloudItemClickListener) onItemClickListener).onClickDirectory();
            }
        });

    }

    /**
     * Works like the document menu, except that public files also lose the delete item and its
     * second divider, according to isPublicFile from the last portrait bind.
     */
    protected void showCloudMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);

        contentView.findViewById(R.id.window_course_ware_play).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivCloudPlay.performClick();
        });
        contentView.findViewById(R.id.window_course_ware_delete).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivCloudDelete.performClick();
        });

        // 隐藏下载
        contentView.findViewById(R.id.window_course_ware_download).setVisibility(View.GONE);
        contentView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);

        // 公共文件隐藏删除按钮
        contentView.findViewById(R.id.window_course_ware_delete).setVisibility(isPublicFile ? View.GONE : View.VISIBLE);
        // 公共文件隐藏分割线
        contentView.findViewById(R.id.popup_window_divider_line_2).setVisibility(isPublicFile ? View.GONE : View.VISIBLE);

        popupWindow.setWidth(com.baijiayun.livecore.utils.DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(ivCloudMore);
        updateWindowPositionWithoutEnoughHeight(popupWindow, ivCloudMore);
    }

    /**
     * Wires the homework row. The progress ratio is zeroed right after the progress view is found.
     * Open and download both ask for WRITE_EXTERNAL_STORAGE first when the context is an Activity,
     * and report a denial with a toast.
     */
    void initHomeworkView() {
        homeworkContainer = findView(R.id.base_course_file_item_homework_container);
        ivHomeworkDelete = findView(R.id.base_course_file_item_delete_homework);
        ivHomeworkOpenFile = findView(R.id.base_course_file_item_open_file);
        ivHomeworkDownload = findView(R.id.base_course_file_item_download);
        ivHomeworkDownloadProgress = findView(R.id.base_course_file_item_download_progress);
        updateDownloadProgress(0);
        ivHomeworkPlay = findView(R.id.base_course_file_item_play_homework);
        tvHomeworkUploadTime = findView(R.id.base_course_file_item_homework_upload_time);
        tvHomeworkUserName = findView(R.id.base_course_file_item_homework_upload_user_name);
        tvHomeworkSize = findView(R.id.base_course_file_item_size_homework);
        ivHomeworkMore = findView(R.id.base_course_file_item_homework_more);
        ivHomeworkPreview = findView(R.id.base_course_file_item_preview_homework);

        ivHomeworkPlay.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onPlay();
        });

        ivHomeworkDelete.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onDelete(mHomeworkModel.getHomeworkId());
        });

        ivHomeworkOpenFile.setOnClickListener(v -> {
            if (mContext instanceof Activity) {
                LPRxUtils.dispose(disposableOfPermission);
                disposableOfPermission = AppPermissions.newPermissions((Activity) mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(isGrant -> {
                            if (isGrant) {
                                openFile();
                            } else {
                                ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                            }
                        });
            } else {
                openFile();
            }
        });

        // The download icon forwards to the progress view, so both share one
        // permission-and-download path.
        ivHomeworkDownload.setOnClickListener(v -> {
            ivHomeworkDownloadProgress.performClick();
        });

        ivHomeworkDownloadProgress.setOnClickListener(v -> {
            if (mContext instanceof Activity) {
                LPRxUtils.dispose(disposableOfPermission);
                disposableOfPermission = AppPermissions.newPermissions((Activity) mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(isGrant -> {
                            if (isGrant) {
                                download();
                            } else {
                                ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                            }
                        });
            } else {
                download();
            }

        });

        ivHomeworkMore.setOnClickListener(v -> showHomeworkMorePopupWindow());

        ivHomeworkPreview.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onPreview();
        });

        ivHomeworkPreview.setVisibility(mIsNewSmallGroup && mIsTeacherOrAssistant ? View.VISIBLE : View.GONE);

        // Posted rather than run now: during construction mHomeworkModel is still null, and this
        // defers the check to the view's message queue.
        ivHomeworkMore.post(this::updateMoreVisibility);
    }

    /**
     * In landscape the button is always INVISIBLE. In portrait it shows when a model is bound and
     * any of these holds: the file is previewable, it is not fully downloaded, or the user is
     * staff. A student with a downloaded, non-previewable file gets no menu.
     */
    private void updateMoreVisibility() {
        int visibility = View.INVISIBLE;
        if (isPort) {
            if (mHomeworkModel != null && (mHomeworkModel.isCanPreview() ||
                    homeworkDownloadState != BaseUIConstant.HomeworkDownloadState.HasDownload || mIsTeacherOrAssistant)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
        }
        ivHomeworkMore.setVisibility(visibility);
    }

    /**
     * Re-checks the disk first. It opens the file only when the complete, extension-bearing file
     * exists, and otherwise just zeroes the progress ratio.
     */
    private void openFile() {
        File destFile = checkHomeworkFile(mHomeworkModel);
        if (destFile != null && homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
            BaseUIUtils.openFileInSystem(mContext, destFile);
        } else {
            updateDownloadProgress(0);
        }
    }

    /**
     * Does nothing when the file is complete or checkHomeworkFile returns null. A second tap
     * during Downloading cancels the download. Otherwise the returned path is the extension-less
     * file, created here as an empty placeholder. The placeholder's presence is what
     * checkHomeworkFile later reports as Downloading.
     */
    private void download() {
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
            resetDownLoadProgress();
        }
        File destFile = checkHomeworkFile(mHomeworkModel);
        if (destFile != null && homeworkDownloadState != BaseUIConstant.HomeworkDownloadState.HasDownload) {
            if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
                ((IOnHomeworkItemClickListener) onItemClickListener).onCancelDownload(destFile);
            } else {
                try {
                    // createNewFile returns false when the placeholder already exists, so a
                    // download is never started twice on the same path.
                    if (destFile.createNewFile() && onItemClickListener instanceof IOnHomeworkItemClickListener) {
                        updateDownloadProgress(0.01f);
                        ((IOnHomeworkItemClickListener) onItemClickListener).onDownload(destFile);
                    } else {
                        LPLogger.d(TAG, "文件创建失败");
                    }
                } catch (IOException e) {
                    LPLogger.d(TAG, "文件创建失败 : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Menu items follow role and state. Play is for staff with a previewable file, and delete is
     * for staff. Download is shown unless the file is HasDownload, and it goes through the
     * progress view's permission path.
     */
    protected void showHomeworkMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);

        contentView.findViewById(R.id.window_course_ware_play).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivHomeworkPlay.performClick();
        });
        contentView.findViewById(R.id.window_course_ware_delete).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivHomeworkDelete.performClick();
        });
        contentView.findViewById(R.id.window_course_ware_download).setOnClickListener(v -> {
            popupWindow.dismiss();
            ivHomeworkDownloadProgress.performClick();
        });

        boolean showPlay = mIsTeacherOrAssistant && mHomeworkModel.isCanPreview();
        boolean showDelete = mIsTeacherOrAssistant;
        boolean showDownload = homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload;

        contentView.findViewById(R.id.window_course_ware_play).setVisibility(showPlay ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.window_course_ware_delete).setVisibility(showDelete ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.window_course_ware_download).setVisibility(showDownload ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.popup_window_divider_line).setVisibility(showPlay ? View.VISIBLE : View.GONE);
        // The second divider separates delete from download, so it shows only when both items are
        // visible.
        contentView.findViewById(R.id.popup_window_divider_line_2).setVisibility(showDelete && !showDownload ? View.VISIBLE : View.GONE);

        popupWindow.setWidth(com.baijiayun.livecore.utils.DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(ivHomeworkMore);
        updateWindowPositionWithoutEnoughHeight(popupWindow, ivHomeworkMore);
    }

    /**
     * If the popup would run past the screen bottom, it is moved above the anchor. With anchor top
     * 1800, anchor height 48 and popup height 300 on a 1920px screen, 2100 > 1920, so yoff = -348
     * and the popup spans 1500 to 1800. MATCH_PARENT is -1, which update treats as "keep the
     * current size".
     */
    private void updateWindowPositionWithoutEnoughHeight(PopupWindow popupWindow, View parent) {
        // The content has not been laid out yet, so it is measured unbounded to get the height it
        // needs.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenHeight = com.baijiayun.livecore.utils.DisplayUtils.getScreenHeightPixels(mContext);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int windowHeight = popupWindow.getContentView().getMeasuredHeight();
        if (location[1] + windowHeight > screenHeight) {
            popupWindow.update(parent, 0, -windowHeight - parent.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * @return 检查当前作业文件状态
     * 1. 作业文件下载完成
     * 2. 作业文件下载中
     * 3. 作业文件未创建
     */
    public File checkHomeworkFile(LPHomeworkModel homeworkModel) {
        // With no model, it returns null and leaves the previous state untouched.
        if (homeworkModel == null) return null;
        // Reset first, so each call derives the state from the disk alone.
        homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;
        // 获取文件名
        String fileName = BaseUIUtils.getHomeworkFileName(homeworkModel);

        // 创建文件夹
        File homework = new File(BaseUIConstant.HOMEWORK_DIR_PATH);
        boolean mkdirSuccess = false;
        if (!homework.exists()) {
            mkdirSuccess = homework.mkdirs();
        }

        // If the directory neither exists nor can be created, it returns null with the state
        // NotExit.
        if (homework.exists() || mkdirSuccess) {

            // 检查文件是否存在
            File destFile = new File(BaseUIConstant.HOMEWORK_DIR_PATH + fileName + homeworkModel.getFext());
            // The complete file is directory + name + extension; for example, name "essay" and ext
            // ".docx" give "essay.docx". If it exists, the state is HasDownload: open is shown,
            // progress is hidden, and in landscape the download button is hidden.
            if (destFile.exists()) {
                ivHomeworkDownloadProgress.setVisibility(View.GONE);
                if (!isPort) {
                    ivHomeworkDownload.setVisibility(View.INVISIBLE);
                }
                ivHomeworkOpenFile.setVisibility(View.VISIBLE);
                homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.HasDownload;
                updateMoreVisibility();
                return destFile;
            } else {
                // With an empty extension, the partial path would be the same as the complete path
                // just checked, so the two cases cannot be told apart and null is returned.
                if (TextUtils.isEmpty(homeworkModel.getFext())) return null;
                destFile = new File(BaseUIConstant.HOMEWORK_DIR_PATH + fileName);
                // An extension-less file is the placeholder that download() creates, so its
                // presence means a download is in progress.
                if (destFile.exists()) {
                    ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
                    if (!isPort) {
                        ivHomeworkDownload.setVisibility(View.VISIBLE);
                    }
                    ivHomeworkOpenFile.setVisibility(View.GONE);
                    homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.Downloading;
                } else {
                    ivHomeworkDownloadProgress.setVisibility(View.GONE);
                    if (!isPort) {
                        ivHomeworkDownload.setVisibility(View.VISIBLE);
                    }
                    ivHomeworkOpenFile.setVisibility(View.GONE);
                }
                updateMoreVisibility();
                // Returns the extension-less path even when no file exists there, so download()
                // can create it as the placeholder.
                return destFile;
            }
        }

        return null;
    }

    public BaseUIConstant.HomeworkDownloadState getHomeworkDownloadState() {
        return homeworkDownloadState;
    }

    /**
     * The result is cast to whatever type the caller's variable declares. A view of another type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T findView(int viewId) {
        return mView.findViewById(viewId);
    }

    /**
     * Base callbacks shared by every row type. The fid given to onDelete may be an error model's
     * fid, a homework id, or an empty string for cloud rows and documents without an error model.
     */
    public interface IOnDocItemClickListener {
        void onPlay();

        void onDelete(String fid);

        void onPreview();
    }

    /**
     * Upload-only actions. Callers cast to this type, and some check instanceof first.
     */
    public interface IOnUploadItemClickListener extends IOnDocItemClickListener {
        void onUploadByNormal();

        void onReUpload(String fid);

        void onCancelUpload();

        void onCancelTransfer();
    }

    /**
     * Both callbacks receive the extension-less placeholder path created or found by
     * checkHomeworkFile.
     */
    public interface IOnHomeworkItemClickListener extends IOnDocItemClickListener {
        void onDownload(File destFile);

        void onCancelDownload(File destFile);
    }

    /**
     * Called only on row taps while the bound cloud entry is a directory.
     */
    public interface IOnCloudItemClickListener extends IOnDocItemClickListener {
        void onClickDirectory();
    }
}
