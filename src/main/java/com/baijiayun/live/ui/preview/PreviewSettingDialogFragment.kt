/*
 * Base class for a side-panel dialog that shows a single settings screen supplied by the subclass.
 * After the view is created, it binds the layout, hides the title bar and puts that screen into
 * the container. The close icon dismisses the dialog. Window parameters pin the panel to the end
 * edge at full height, with a width taken from realWindowWidth. onStart paints a window background
 * with only the left corners rounded. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.databinding.BjyFragmentSettingPreviewDialogBinding
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

abstract class PreviewSettingDialogFragment : BaseDialogFragment() {
    private var _binding: BjyFragmentSettingPreviewDialogBinding? = null
    /**
     * Throws if read before onViewCreated binds it or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_setting_preview_dialog
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = BjyFragmentSettingPreviewDialogBinding.bind(contentView)
        hideTitleBar()

        // commitAllowingStateLoss lets the swap run even after state was saved, accepting that it
        // may be lost on restore.
        childFragmentManager.beginTransaction()
                .replace(binding.settingContainer.id, getSettingFragment())
                .commitAllowingStateLoss()

        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, com.baijiayun.liveuibase.R.attr.base_theme_window_bg_color))
                .topLeftRadius(4.dp)
                .bottomLeftRadius(4.dp)
                .build()
        )
    }

    abstract fun getSettingFragment(): BaseSettingFragment

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // The width is passed through dp, so the default 300 becomes 300.dp.
        windowParams.width = realWindowWidth().dp
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END
    }

    /**
     * Subclasses override this to widen the panel.
     */
    open fun realWindowWidth(): Int {
        return 300
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
