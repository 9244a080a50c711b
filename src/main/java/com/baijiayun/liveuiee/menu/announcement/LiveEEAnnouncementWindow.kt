package com.baijiayun.liveuiee.menu.announcement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.baijiayun.livecore.models.LPAnnouncementModel
import com.baijiayun.liveuibase.announcement.AnnouncementContract
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuiee.R

/**
 * The EE room's announcement window: the room's announcement (and its link); teachers and
 * assistants may edit and save it. Its close button asks the room to dismiss it.
 */
class LiveEEAnnouncementWindow(context: Context, fragmentManager: FragmentManager)
    : BaseComplexWindow(context, fragmentManager), AnnouncementContract.View {

    private var presenter: AnnouncementContract.Presenter? = null
    private lateinit var contentTv: TextView
    private lateinit var linkTv: TextView
    private lateinit var editContainer: View
    private lateinit var contentEt: EditText
    private lateinit var linkEt: EditText

    override fun getDefaultWindowTitle(): String = getString(R.string.live_menu_announcement)

    override fun onCreateContainerView(context: Context) {
        // The content goes into the window's container, the view under the title bar.
        val container = (view as ViewGroup).getChildAt(1) as ViewGroup
        val content = LayoutInflater.from(context).inflate(R.layout.bjy_ee_window_announcement, container, true)
        contentTv = content.findViewById(R.id.announcement_content_tv)
        linkTv = content.findViewById(R.id.announcement_link_tv)
        editContainer = content.findViewById(R.id.announcement_edit_container)
        contentEt = content.findViewById(R.id.announcement_content_et)
        linkEt = content.findViewById(R.id.announcement_link_et)
        content.findViewById<View>(R.id.announcement_save_btn).setOnClickListener {
            presenter?.saveNotice(contentEt.text.toString(), linkEt.text.toString())
        }
    }

    override fun setExitListener() {
        `$`.id(R.id.iv_complex_window_exit).clicked { routerListener.onDismissAnnouncement() }
    }

    override fun setPresenter(presenter: AnnouncementContract.Presenter?) {
        this.presenter = presenter
    }

    override fun setNoticeInfo(announcement: LPAnnouncementModel?) {
        val text = announcement?.content
        contentTv.text = if (text.isNullOrEmpty()) getString(R.string.bjy_ee_announcement_empty) else text
        linkTv.text = announcement?.link ?: ""
        linkTv.visibility = if (announcement?.link.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun showEditEnable(enable: Boolean) {
        editContainer.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }
}
