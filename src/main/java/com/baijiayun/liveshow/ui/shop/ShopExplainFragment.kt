/*
 * Shows the product currently being explained in a live-selling room to viewers who are not
 * teacher or assistant, as a card that is either large and centred or small in a corner. Nothing
 * is subscribed until the router view model's navigate-to-main action emits true; then two streams
 * start. One fills and shows the card for each new explained product. The other hides the card
 * when the product leaves the sell list or goes off shelf. Both streams read and clear the shared
 * `product` field, and onDestroy releases every subscription and the forever observer.
 */
package com.baijiayun.liveshow.ui.shop

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.baijiayun.glide.Glide
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.widgets.RadiusImageView
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class ShopExplainFragment : LiveShowBaseFragment() {

    companion object {

        fun newInstance() : ShopExplainFragment {
            return ShopExplainFragment()
        }
    }

    /**
     * Subscriptions created in initSuccess; each is disposed through LPRxUtils in onDestroy.
     */
    private var disposableOfExplain: Disposable? = null
    private var disposableOfProductUpdate: Disposable? = null
    /**
     * Countdown of the large card; disposed before a new one starts and whenever the card is
     * hidden, so only one countdown runs at a time.
     */
    private var disposableOfTimer: Disposable? = null
    /**
     * Product on display, or null when the card is hidden; both streams compare incoming ids
     * against it.
     */
    private var product: LPLiveProductModel? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_shop_explain_fragment
    }

    /**
     * Both containers start hidden until an explain event arrives; the list price gets a
     * strike-through so it reads as the original price beside the discount price.
     */
    override fun init(view: View) {
        super.init(view)
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun initSuccess() {
        // Explain events arrive on the main thread because the handler touches views directly.
        disposableOfExplain = getRouterViewModel().liveRoom.liveShowVM.observableOfProductExplain
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // Teachers and assistants never see the card; their events are dropped before the
                // handler.
                !getRouterViewModel().liveRoom.isTeacherOrAssistant
            }
            .subscribe {
                // An empty id means the explanation ended: stop the countdown, hide both
                // containers and forget the product.
                if (TextUtils.isEmpty(it.id)) {
                    LPRxUtils.dispose(disposableOfTimer)
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                    product = null
                } else {
                    // A repeat event for the product already shown is ignored, so it does not
                    // restart the countdown or reset the layout.
                    if (it.id == product?.id) {
                        return@subscribe
                    }
                    product = it

                    product?.let {
                        initProduct(it)
                    }

                    // Partner config decides between the large popup with a 15-second countdown
                    // and going straight to the small card.
                    if (getRouterViewModel().liveRoom.partnerConfig.enableLiveSellrecommendProductPopup) {
                        showExplainProductBig()
                    } else {
                        showExplainProductSmall()
                    }
                }
            }

        // Hide the explained product once it is no longer on shelf
        disposableOfProductUpdate = getRouterViewModel().liveRoom.liveShowVM.observableOfSellProducts
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The card stays only if some list entry has the same id and is on shelf. For
                // example, if the list holds A on shelf and B off shelf while B is shown, nothing
                // matches and the card is hidden. An empty list also hides it.
                it.forEach {
                    if (it.id == product?.id && it.isOnShelf) {
                        return@subscribe
                    }
                }
                LPRxUtils.dispose(disposableOfTimer)
                requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                product = null
            }
    }

    override fun observeActions() {
        // observeForever is not tied to the lifecycle, which is why onDestroy removes this
        // observer by hand.
        getRouterViewModel().actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    /**
     * Fills the card's views and wires its click. A shop callback registered on LiveShowActivity
     * takes precedence and receives the embedded web view and the product. Otherwise the product's
     * buyUrl opens in that web view.
     */
    private fun initProduct(product: LPLiveProductModel) {
        this.product = product
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).setOnClickListener {
            if (LiveShowActivity.getLPShopProductCallback() != null) {
                LiveShowActivity.getLPShopProductCallback()!!.onExplainProduct(contextReference, requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview), product)
            } else {
                openProductDetail(product.buyUrl)
            }
        }

        requireView().findViewById<TextView>(R.id.shop_explain_product_name).text = product.name
        // Text and image are set only while a context is attached; without one the card keeps its
        // previous contents.
        context?.let {
            // A discount price of zero or below shows a fixed free label. Otherwise the price is
            // formatted to two decimals, so 12.5 becomes "12.50", and inserted into the
            // price-prefix string.
            if (product.discountPrice <= 0.0f) {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = "免费"
            } else {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = String.format(it.getString(R.string.live_show_sell_price_prefix), DecimalFormat("0.00").format(product.discountPrice))
            }
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).text = String.format(it.getString(R.string.live_show_sell_price_prefix), DecimalFormat("0.00").format(product.price))
            Glide.with(it).asBitmap().load(product.imgUrl).into(requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon))
        }
    }

    private fun showExplainProductBig() {
        LPRxUtils.dispose(disposableOfTimer)

        // The interval emits 0, 1, 2, … starting immediately, so the label counts from "15s" down
        // to "0s". At tick 15 the countdown ends and the card shrinks.
        disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<TextView>(R.id.shop_explain_time).text = "${15 - it}s后 关闭"
                if (it == 15L) {
                    LPRxUtils.dispose(disposableOfTimer)
                    showExplainProductSmall()
                }
            }
        // Tapping the close area shrinks the card early in the same way as the countdown ending.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).setOnClickListener {
            LPRxUtils.dispose(disposableOfTimer)
            showExplainProductSmall()
        }

        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.VISIBLE
        // Zero width and height with all four edges tied to the parent let the ratio set the size.
        // The width fills the parent minus 35dp on each side, and the height follows the 296 :
        // 319.47 ratio.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.dimensionRatio = "h, 296 : 319.47"
        params.marginStart = getDp(35f).toInt()
        params.marginEnd = getDp(35f).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = params
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
    }

    private fun showExplainProductSmall() {
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.VISIBLE
        // The small close icon hides only the container; `product` stays set, so a repeat event
        // with the same id will not bring the card back.
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        // A 122dp width with the "h, 120 : 152" ratio gives a height of about 154.5dp. The card is
        // placed 8dp from the end and 83dp from the bottom.
        val params = ConstraintLayout.LayoutParams(getDp(122f).toInt(), 0)
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.dimensionRatio = "h, 120 : 152"
        params.marginEnd = getDp(8f).toInt()
        params.bottomMargin = getDp(83f).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = params
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
    }

    private fun openProductDetail(url: String) {
        // The web view's own control hides it again; the listener is re-set on each open.
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).setOnOptListener {
            requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.GONE
        }
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).resetUrl(url)
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.VISIBLE
    }

    /**
     * Stops the timer and both streams, and removes the forever observer so it cannot call
     * initSuccess after this fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        LPRxUtils.dispose(disposableOfTimer)
        LPRxUtils.dispose(disposableOfExplain)
        LPRxUtils.dispose(disposableOfProductUpdate)
        getRouterViewModel().actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

}
