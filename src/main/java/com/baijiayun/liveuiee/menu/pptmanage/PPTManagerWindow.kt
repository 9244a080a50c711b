package com.baijiayun.liveuiee.menu.pptmanage

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.TabState
import com.baijiayun.liveuiee.R

/**
 * 文件管理界面
 * 课程文件        TabState = DocFile
 * 云盘          TabState = CloudFile
 * 我的作业        TabState = HomeworkFile
 */
class PPTManagerWindow(context: Context,
                       fragmentManager: FragmentManager) : BaseComplexWindow(context, fragmentManager), PPTNavigationFragment.Navigation2ManagerFragmentListener {

    var pptNavigationFragment: PPTNavigationFragment? = null
    private lateinit var pptManageFragment: PPTManageFragment

    var mIsRoot = true
    override fun setExitListener() {
        `$`.id(R.id.iv_complex_window_exit).clicked {
            mRouterViewModel.actionShowPPTManager.value = false
        }
    }

    override fun setBackListener() {
        `$`.id(R.id.iv_complex_window_back).clicked {
            // 云盘子目录中返回上一级目录，根目录时回到导航页
            if (pptManageFragment.tabState == TabState.CloudFile) {
                if (mIsRoot) {
                    toNavigation()
                } else {
                    pptManageFragment.back2ParentDir()
                }
            } else {
                toNavigation()
            }
        }
    }

    override fun setRefreshListener() {
        `$`.id(R.id.iv_complex_window_refresh).clicked {
            pptManageFragment.onRefreshDocList()
        }
    }

    override fun getDefaultWindowTitle(): String {
        return getString(R.string.base_course_manage_class_tab)
    }

    override fun initView() {
        pptManageFragment = PPTManageFragment()
        if (!mRouterViewModel.liveRoom.isTeacherOrAssistant) {
            pptManageFragment.tabState = TabState.HomeworkFile
            showFragment(pptManageFragment)
            setTitle(R.string.base_course_manage_homework_tab)
        } else {
            if (mRouterViewModel.liveRoom.isOrganizationUser || mRouterViewModel.liveRoom.partnerConfig.enableUseHomeWork == 1) {
                toNavigation()
            } else {
                pptManageFragment.tabState = TabState.DocFile
                showFragment(pptManageFragment)
            }
        }

    }

    override fun onCreateContainerView(context: Context) {}

    override fun toNavigation() {
        if (pptNavigationFragment == null) {
            pptNavigationFragment = PPTNavigationFragment(mRouterViewModel.liveRoom, this)
        }
        showFragment(pptNavigationFragment)
        setRefreshBtnVisibility(View.GONE)
        setBackBtnVisibility(View.GONE)
        setTitle(getString(R.string.live_pptmanager_navigation_title))
    }


    override fun toClassFile() {
        pptManageFragment.tabState = TabState.DocFile
        showFragment(pptManageFragment)
        setRefreshBtnVisibility(View.VISIBLE)
        setBackBtnVisibility(View.VISIBLE)
        setTitle(R.string.base_course_manage_class_tab)
    }

    override fun toCloudDisk() {
        pptManageFragment.tabState = TabState.CloudFile
        pptManageFragment.setCloudTitleChangeListener { title, isRoot ->
            mIsRoot = isRoot
            if (isRoot) {
                setTitle(R.string.base_course_manage_cloud_tab)
            } else {
                setTitle(title)
            }

        }
        showFragment(pptManageFragment)
        setRefreshBtnVisibility(View.VISIBLE)
        setBackBtnVisibility(View.VISIBLE)
        setTitle(R.string.base_course_manage_cloud_tab)
    }

    override fun toHomework() {
        pptManageFragment.tabState = TabState.HomeworkFile
        showFragment(pptManageFragment)
        setRefreshBtnVisibility(View.VISIBLE)
        setBackBtnVisibility(View.VISIBLE)
        setTitle(R.string.base_course_manage_homework_tab)
    }

    fun onUpload(uploadPath: Map<BaseUIConstant.UploadType, String>) {
        pptManageFragment.onUpload(uploadPath)
    }

    override fun isShowBackBtn(): Boolean {
        return false
    }

    override fun isShowRefreshBtn(): Boolean {
        return true
    }
}
