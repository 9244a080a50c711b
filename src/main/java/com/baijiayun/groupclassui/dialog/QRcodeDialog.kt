/*
 * Shows a centered dialog with a QR code built from the "url" argument, plus a close button.
 * onViewCreated generates the bitmap on an io thread and sets it on the image view on the main
 * thread. The subscription is kept so that onDestroyView can dispose it. onStart and
 * setWindowParams give the window a rounded theme background and a fixed centered size.
 */
package com.baijiayun.groupclassui.dialog

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.zxing.ZxingUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QRcodeDialog : BaseDialogFragment() {

    /**
     * Held from onViewCreated to onDestroyView, so a bitmap that finishes late is not delivered to
     * a destroyed view through requireView.
     */
    private var qrCodeDispose: Disposable? = null

    override fun getLayout(): Int = R.layout.bjy_group_qrcode_dialog


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a url no QR code is generated, and only the close button does anything.
        val url = arguments?.getString("url")

        if(url != null){
            // The bitmap is square, size by size pixels, taken from one dimension resource.
            val size =  view.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size)

            // QR code bitmap is generated off the main thread
            val observable = Observable.create<Bitmap> { emitter ->
                val bitmap = ZxingUtils.generateQRCodeBitmap(url,size,size)
                // A null bitmap emits nothing, so the image view keeps what the layout shows. The
                // source never completes; it simply stops after at most one item.
                if(bitmap != null){
                    emitter.onNext(bitmap)
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            qrCodeDispose = observable.subscribe { bitmap -> run {
                requireView().findViewById<AppCompatImageView>(R.id. ivQRcode).setImageBitmap(bitmap)
            }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // imageTintList exists only from API 21, so older devices keep the close icon's own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).imageTintList = ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(requireContext(),
                    R.attr.base_theme_bottom_menu_text_color))
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog?.window
        // The rounded 4dp theme background is applied only when the dialog has a window.
        if(dialogWindow != null){
            val context = requireContext()
            val drawable = DrawableBuilder().rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(DisplayUtils.dip2px(context,4f))
                    .build()
            dialogWindow.setBackgroundDrawable(drawable)
        }
    }

    override fun initView(view: View) {
    }

    /**
     * Width and height come from the QR container dimension resources, independent of the bitmap
     * size.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width)
        windowParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height)
        windowParams.gravity = Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(qrCodeDispose)
    }

}
