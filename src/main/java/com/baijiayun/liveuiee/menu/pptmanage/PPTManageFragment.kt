/*
 * Shows one courseware tab and hands the list work to CourseWarePresenter, which fills the adapter
 * this fragment creates. onCreateView builds the adapter and then the presenter, wires the search,
 * refresh, paging and upload controls, and ends with showTab, which sets per-tab visibility from
 * tabState and the room role. Picked files leave through the host activity and come back through
 * onUpload. onDestroyView drops the presenter, adapter and subscriptions, so the next onCreateView
 * starts fresh.
 */
package com.baijiayun.liveuiee.menu.pptmanage

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.databinding.UibaseCoursewareUploadDialogLayoutBinding
import com.baijiayun.liveuibase.utils.showToastMessage
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileAdapter
import com.baijiayun.liveuibase.widgets.courseware.CourseWarePresenter
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener
import com.baijiayun.liveuibase.widgets.courseware.models.TabState
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel
import com.baijiayun.liveuiee.R
import com.baijiayun.liveuiee.databinding.PopupWindowCloudCreateLayoutBinding
import com.baijiayun.liveuiee.databinding.UiEeCoursewareContentListBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The file list of the courseware manager for one tab (tabState): the room's documents, the
 * cloud drive (by folder; back2ParentDir goes up) or the homework, in the shared courseware list
 * (BaseCourseWareFileAdapter) that CourseWarePresenter fills from the live core. Each tab has its
 * search, refresh, paging and upload; on the homework tab a teacher lets students upload.
 */
class PPTManageFragment : Fragment(), ICourseWareViewListener {

    /**
     * Non-null only between onCreateView and onDestroyView; showTab, updateEmpty and the
     * allow-upload subscriber read it and return when it is null.
     */
    private var _binding: UiEeCoursewareContentListBinding? = null
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can collect the
     * subscriptions of a later onCreateView.
     */
    private val disposables = CompositeDisposable()
    /**
     * Receives the current cloud folder name and whether the path is at the root; each
     * setCloudTitleChangeListener call replaces it.
     */
    private var cloudTitleChangeListener: ((String, Boolean) -> Unit)? = null
    /**
     * Latest cloud folder path, root first; it stays empty unless the user is an organization
     * user.
     */
    private var dirRecord: List<LPCloudFileModel> = emptyList()
    private var adapter: BaseCourseWareFileAdapter? = null
    private var presenter: CourseWarePresenter? = null

    /**
     * Before the view exists, the value is only stored, and the showTab at the end of onCreateView
     * applies it.
     */
    var tabState: TabState = TabState.DocFile
        set(value) {
            field = value
            if (_binding != null) showTab()
        }

    private val liveRoom: LiveRoom?
        get() = (activity as? RouterListener)?.liveRoom

    fun setCloudTitleChangeListener(listener: (String, Boolean) -> Unit) {
        cloudTitleChangeListener = listener
    }

    /**
     * The adapter must exist before the presenter that fills it, and the presenter is subscribed
     * before its allow-upload flag is read for the checkbox.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = UiEeCoursewareContentListBinding.inflate(inflater, container, false)
        _binding = binding
        val room = liveRoom!!
        val adapter = BaseCourseWareFileAdapter(this, room.isTeacherOrAssistant, requireActivity())
        this.adapter = adapter
        // Only whole-data-set changes (onChanged) recompute the empty view; item-range
        // notifications do not call updateEmpty.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateEmpty()
        })
        presenter = CourseWarePresenter(requireContext(), room, adapter, this).also { it.subscribe() }
        binding.windowCourseWareFileListRl.layoutManager = LinearLayoutManager(requireContext())
        binding.windowCourseWareFileListRl.adapter = adapter
        binding.windowCourseWareFileRefreshLayout.setOnRefreshListener { onRefreshDocList() }
        // The document tab has no paging, and finishLoadMore is called at once on every tab
        // instead of waiting for the next page.
        binding.windowCourseWareFileRefreshLayout.setOnLoadMoreListener {
            when (tabState) {
                TabState.CloudFile -> room.cloudFileVM.loadNextPage(binding.windowCourseWareSearcher.text.toString())
                TabState.HomeworkFile -> presenter?.loadMoreHomework()
                else -> {}
            }
            it.finishLoadMore()
        }
        binding.windowCourseWareSearcher.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, including the clear button's setText(""), so clearing also
            // reruns the search with empty text.
            override fun afterTextChanged(s: Editable?) {
                binding.windowCourseWareSearchClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (tabState == TabState.CloudFile) {
                    room.cloudFileVM.requestSearchFile(s?.toString() ?: "", true)
                } else {
                    presenter?.search(s?.toString())
                }
            }
        })
        binding.windowCourseWareSearchClear.setOnClickListener { binding.windowCourseWareSearcher.setText("") }
        binding.windowCourseWareCloudMoreIv.setOnClickListener { showCreatePopup(it) }
        // The cloud tab hides this container because canUpload is false there, so only the
        // homework and document tabs reach this; documents first ask whether the upload is
        // animated or static.
        binding.windowCourseWareDocOperateContainer.setOnClickListener {
            if (tabState == TabState.HomeworkFile) pickFile("*/*", BaseUIConstant.UploadType.TYPE_HOMEWORK) else showUploadDialog()
        }
        binding.windowCourseWareEnableStudentUploadTv.setText(R.string.bjy_ee_courseware_student_upload)
        // Set before the listener is attached, so the initial value sends no allowUploadHomework
        // request.
        binding.windowCourseWareEnableStudentUploadCheckBox.isChecked = presenter!!.isAllowUploadHomework
        // When the subscriber below sets isChecked to the presenter's own value, checked equals
        // isAllowUploadHomework, so no request is echoed back.
        binding.windowCourseWareEnableStudentUploadCheckBox.setOnCheckedChangeListener { _, checked ->
            if (checked != presenter?.isAllowUploadHomework) presenter?.allowUploadHomework(checked)
        }
        // A change to the allow flag reruns showTab, because a student's upload button on the
        // homework tab depends on it.
        disposables.add(presenter!!.observableOfAllowUploadHomework.subscribe { allow ->
            _binding?.windowCourseWareEnableStudentUploadCheckBox?.isChecked = allow
            showTab()
        })
        if (room.isOrganizationUser) {
            // The path root, A, B gives (B, false); the root alone gives (its name, true); an
            // empty path gives ("", true).
            disposables.add(room.cloudFileVM.observableOfDirRecordChanged
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { record ->
                        dirRecord = record
                        // The first entry is the root; a deeper folder titles the window with its name.
                        cloudTitleChangeListener?.invoke(record.lastOrNull()?.name ?: "", record.size <= 1)
                    })
        }
        showTab()
        return binding.root
    }

    /**
     * Reapplies everything that depends on tabState and role, so it can run any number of times;
     * on the cloud tab, each run requests the full listing again.
     */
    private fun showTab() {
        val binding = _binding ?: return
        val room = liveRoom ?: return
        adapter?.updateTabState(tabState)
        val isCloud = tabState == TabState.CloudFile
        val isHomework = tabState == TabState.HomeworkFile
        binding.windowCourseWareCloudMoreIv.visibility = if (isCloud) View.VISIBLE else View.GONE
        binding.windowCourseWareHomeworkStuPermissionContainer.visibility =
                if (isHomework && room.isTeacherOrAssistant) View.VISIBLE else View.GONE
        // For example, a student on the homework tab sees the upload button only while homework
        // upload is allowed; the cloud tab uploads through the more menu instead.
        val canUpload = when (tabState) {
            TabState.DocFile -> room.isTeacherOrAssistant
            TabState.HomeworkFile -> room.isTeacherOrAssistant || presenter?.isAllowUploadHomework == true
            TabState.CloudFile -> false
        }
        binding.windowCourseWareDocOperateContainer.visibility = if (canUpload) View.VISIBLE else View.GONE
        binding.windowCourseWareLoading.visibility = View.GONE
        binding.windowCourseWareTabHint.visibility = View.GONE
        binding.windowCourseWareEmptyFileDes.setText(R.string.bjy_ee_courseware_empty)
        if (isCloud) room.cloudFileVM.requestCloudFileAll()
        updateEmpty()
    }

    private fun updateEmpty() {
        val binding = _binding ?: return
        val empty = (adapter?.itemCount ?: 0) == 0
        binding.windowCourseWareEmptyFileContainer.visibility = if (empty) View.VISIBLE else View.GONE
        binding.windowCourseWareEmptyFileDes.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** Goes up one folder of the cloud drive. */
    fun back2ParentDir() {
        // Index size - 2 is the parent entry: with root, A, B it requests 1, which is folder A; at
        // the root, or with no path, nothing is requested.
        if (dirRecord.size > 1) {
            liveRoom?.cloudFileVM?.requestBackDirRecord(dirRecord.size - 2)
        }
    }

    fun onRefreshDocList() {
        presenter?.refresh(tabState)
        // The refresh spinner stops at once, not when new data arrives.
        _binding?.windowCourseWareFileRefreshLayout?.finishRefresh()
    }

    /** Uploads the picked files (by type) to the tab's list: documents, cloud drive or homework. */
    fun onUpload(uploadPath: Map<BaseUIConstant.UploadType, String>) {
        val presenter = presenter ?: return
        // Map keys are unique, so there is at most one path per type. Homework always goes to
        // uploadHomework whatever the tab; otherwise the cloud tab uploads to the drive, and other
        // tabs send a document that is animated only for TYPE_ANIM_DOC, so TYPE_IMAGE on the
        // document tab becomes sendPPTDocument(path, false).
        for ((type, path) in uploadPath) {
            when {
                type == BaseUIConstant.UploadType.TYPE_HOMEWORK -> presenter.uploadHomework(path)
                tabState == TabState.CloudFile -> presenter.uploadCloudFile(path)
                else -> presenter.sendPPTDocument(path, type == BaseUIConstant.UploadType.TYPE_ANIM_DOC)
            }
        }
    }

    /**
     * Each tap builds a new popup, and both choices dismiss it after starting the picker; if the
     * tab is unchanged, the files reach onUpload's cloud branch, since this menu shows only on the
     * cloud tab.
     */
    private fun showCreatePopup(anchor: View) {
        val popupBinding = PopupWindowCloudCreateLayoutBinding.inflate(layoutInflater)
        val popupWindow = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupBinding.windowCourseWareUploadName.setText(R.string.bjy_ee_courseware_upload)
        popupBinding.windowCourseWareUpload.setOnClickListener {
            pickFile("*/*", BaseUIConstant.UploadType.TYPE_DOC)
            popupWindow.dismiss()
        }
        popupBinding.windowCourseWareUploadImage.setOnClickListener {
            pickFile("image/*", BaseUIConstant.UploadType.TYPE_IMAGE)
            popupWindow.dismiss()
        }
        popupWindow.showAsDropDown(anchor)
    }

    /** A document uploads as an animated PPT or as static pages. */
    private fun showUploadDialog() {
        val dialogBinding = UibaseCoursewareUploadDialogLayoutBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext())
        dialog.setContentView(dialogBinding.root)
        dialogBinding.baseCoursewareUploadTips.setText(R.string.bjy_ee_courseware_upload_tip)
        dialogBinding.baseCoursewareUploadCloseWindow.setOnClickListener { dialog.dismiss() }
        dialogBinding.baseCoursewareUploadAnimContainer.setOnClickListener {
            pickFile("*/*", BaseUIConstant.UploadType.TYPE_ANIM_DOC)
            dialog.dismiss()
        }
        dialogBinding.baseCoursewareUploadStaticContainer.setOnClickListener {
            pickFile("*/*", BaseUIConstant.UploadType.TYPE_DOC)
            dialog.dismiss()
        }
        dialog.show()
    }

    /** The picked file comes back to the room activity's onActivityResult, which hands it to onUpload. */
    private fun pickFile(mimeType: String, type: BaseUIConstant.UploadType) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE)
        // The upload type's value serves as the request code, which is how a result is matched
        // back to a type for onUpload.
        requireActivity().startActivityForResult(intent, type.value)
    }

    override fun onPlayImg(imageModel: LPUploadDocModel) {
        // Images open as documents (CourseWarePresenter.enableImageShowAsDoc), so none comes here.
    }

    override fun onReminderMsg(msg: String?) {
        // Does nothing once the fragment has no context; a null message shows an empty toast.
        context?.let { showToastMessage(it, msg ?: "") }
    }

    override fun onDeleteHomework(homeworkId: String) {
        presenter?.deleteHomework(homeworkId)
    }

    override fun onDeleteDoc(docId: String, isReUpload: Boolean) {
        presenter?.deleteDoc(docId)
    }

    override fun onDeleteMediaCourseware(number: String) {
        // The room has no media courseware (the live core lists none), so no row offers this.
    }

    override fun onCancelTransfer(uploadDocModel: UploadDocModel) {
        // The pending upload is cancelled in the presenter and its row is dropped from the
        // adapter, both keyed by file path.
        presenter?.cancelUpload(uploadDocModel.path)
        adapter?.removeUpload(uploadDocModel.path)
    }

    override fun onDeleteCloudFile(cloudFileModel: LPCloudFileModel) {
        presenter?.deleteCloudFile(cloudFileModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are cleared before the presenter is destroyed; once _binding is null, any
        // later showTab or updateEmpty returns at once.
        disposables.clear()
        presenter?.destroy()
        presenter = null
        adapter = null
        _binding = null
    }
}
