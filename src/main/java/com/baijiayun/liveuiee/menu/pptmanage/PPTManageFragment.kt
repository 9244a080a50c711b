package com.baijiayun.liveuiee.menu.pptmanage

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadingDocumentModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.showToastMessage
import com.baijiayun.liveuibase.widgets.courseware.models.TabState
import com.baijiayun.liveuiee.R
import com.baijiayun.liveuiee.databinding.PopupWindowCloudCreateLayoutBinding
import com.baijiayun.liveuiee.databinding.UiEeCoursewareContentListBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The file list of the courseware manager for one tab (tabState). The cloud drive lists the
 * room's cloud files by folder, with search, refresh, paging and upload; a folder opens, and
 * back2ParentDir goes up one level. The room's documents and the homework lists come from the
 * courseware manager of the shared room UI; here they show the empty state.
 */
class PPTManageFragment : Fragment() {

    private var _binding: UiEeCoursewareContentListBinding? = null
    private val disposables = CompositeDisposable()
    private var cloudTitleChangeListener: ((String, Boolean) -> Unit)? = null
    private val adapter = FileAdapter()
    private var dirRecord: List<LPCloudFileModel> = emptyList()
    private var cloudSubscribed = false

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = UiEeCoursewareContentListBinding.inflate(inflater, container, false)
        _binding = binding
        binding.windowCourseWareFileListRl.layoutManager = LinearLayoutManager(requireContext())
        binding.windowCourseWareFileListRl.adapter = adapter
        binding.windowCourseWareFileRefreshLayout.setOnRefreshListener { onRefreshDocList() }
        binding.windowCourseWareFileRefreshLayout.setOnLoadMoreListener {
            liveRoom?.cloudFileVM?.loadNextPage(dirRecord.lastOrNull()?.fileId)
        }
        binding.windowCourseWareSearcher.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.windowCourseWareSearchClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (tabState == TabState.CloudFile) {
                    liveRoom?.cloudFileVM?.requestSearchFile(s?.toString() ?: "", true)
                }
            }
        })
        binding.windowCourseWareSearchClear.setOnClickListener { binding.windowCourseWareSearcher.setText("") }
        binding.windowCourseWareCloudMoreIv.setOnClickListener { showCreatePopup(it) }
        showTab()
        return binding.root
    }

    private fun showTab() {
        val binding = _binding ?: return
        val isCloud = tabState == TabState.CloudFile
        binding.windowCourseWareCloudMoreIv.visibility = if (isCloud) View.VISIBLE else View.GONE
        binding.windowCourseWareSearchContainer.visibility = if (isCloud) View.VISIBLE else View.GONE
        binding.windowCourseWareHomeworkStuPermissionContainer.visibility = View.GONE
        binding.windowCourseWareDocOperateContainer.visibility = View.GONE
        binding.windowCourseWareLoading.visibility = View.GONE
        binding.windowCourseWareTabHint.visibility = View.GONE
        if (isCloud) {
            subscribeCloud()
            liveRoom?.cloudFileVM?.requestCloudFileAll()
        } else {
            showFiles(emptyList())
        }
    }

    private fun subscribeCloud() {
        val vm = liveRoom?.cloudFileVM ?: return
        if (cloudSubscribed) return
        cloudSubscribed = true
        disposables.add(vm.observableOfCloudListChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list ->
                    _binding?.windowCourseWareFileRefreshLayout?.finishRefresh()
                    _binding?.windowCourseWareFileRefreshLayout?.finishLoadMore()
                    if (tabState == TabState.CloudFile) showFiles(list)
                })
        disposables.add(vm.observableOfDirRecordChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { record ->
                    dirRecord = record
                    // The first entry is the root; a deeper folder titles the window with its name.
                    val isRoot = record.size <= 1
                    cloudTitleChangeListener?.invoke(record.lastOrNull()?.name ?: "", isRoot)
                })
    }

    private fun showFiles(files: List<LPCloudFileModel>) {
        val binding = _binding ?: return
        adapter.files = files
        adapter.notifyDataSetChanged()
        binding.windowCourseWareEmptyFileContainer.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        binding.windowCourseWareEmptyFileDes.setText(R.string.bjy_ee_courseware_empty)
    }

    /** Goes up one folder of the cloud drive. */
    fun back2ParentDir() {
        if (dirRecord.size > 1) {
            liveRoom?.cloudFileVM?.requestBackDirRecord(dirRecord.size - 2)
        }
    }

    fun onRefreshDocList() {
        if (tabState == TabState.CloudFile) {
            liveRoom?.cloudFileVM?.onRefresh()
        } else {
            _binding?.windowCourseWareFileRefreshLayout?.finishRefresh()
        }
    }

    /** Uploads the picked files (by type) to the cloud drive; the list refreshes when done. */
    fun onUpload(uploadPath: Map<BaseUIConstant.UploadType, String>) {
        val vm = liveRoom?.cloudFileVM ?: return
        for (path in uploadPath.values) {
            disposables.add(vm.getObservableOfUploadCloudFileWithProgress(LPUploadingDocumentModel(path))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { e -> context?.let { showToastMessage(it, e.message ?: "") } },
                            { vm.onRefresh() }))
        }
    }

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

    /** The picked file comes back to the room activity's onActivityResult, which hands it to onUpload. */
    private fun pickFile(mimeType: String, type: BaseUIConstant.UploadType) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE)
        requireActivity().startActivityForResult(intent, type.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        cloudSubscribed = false
        _binding = null
    }

    private inner class FileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var files: List<LPCloudFileModel> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val file = files[position]
            (holder.itemView as TextView).text = file.name
            holder.itemView.setOnClickListener {
                // A folder opens; a file is added to the room's courseware.
                if (file.isDirectory == 1) {
                    liveRoom?.cloudFileVM?.requestCloudFileInDir(file)
                } else {
                    liveRoom?.cloudFileVM?.requestAddCloudFile(file)
                }
            }
        }

        override fun getItemCount(): Int = files.size
    }
}
