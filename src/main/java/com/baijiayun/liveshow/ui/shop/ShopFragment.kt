package com.baijiayun.liveshow.ui.shop

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentShopBinding
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * The room's own shop, unless the host sets another (LiveShowSDKWithUI.setShopFragment): viewers
 * see the products on sale and open a product's page; the teacher also sees those taken off, puts
 * products on and off the shelf, and shows or hides the shop to the viewers.
 */
class ShopFragment : Fragment() {
    private var _binding: BjyShowFragmentShopBinding? = null
    private val binding get() = _binding!!
    private lateinit var routerViewModel: LiveShowRouterViewModel
    private val adapter = ProductAdapter()
    private var showTakenOff = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BjyShowFragmentShopBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        routerViewModel = ViewModelProvider(requireActivity(), BaseViewModelFactory { LiveShowRouterViewModel() })
            .get(LiveShowRouterViewModel::class.java)
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.liveShowProductCloseBg.setOnClickListener { close() }
        binding.liveShowProductEmptyRefresh.setOnClickListener { liveShowVM.refreshProductList() }
        if (routerViewModel.liveRoom.isTeacherOrAssistant) {
            binding.tlShop.visibility = View.VISIBLE
            binding.tlShop.addTab(binding.tlShop.newTab().setText(binding.tabOnSale.text))
            binding.tlShop.addTab(binding.tlShop.newTab().setText(binding.tabTakeOff.text))
            binding.tlShop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    showTakenOff = tab.position == 1
                    showProducts()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            binding.showShopTv.visibility = View.VISIBLE
            binding.showShopSw.visibility = View.VISIBLE
            binding.showShopSw.isChecked = liveShowVM.isProductVisible
            binding.showShopSw.setOnCheckedChangeListener { _, isChecked -> liveShowVM.setProductVisible(isChecked) }
        }
        liveShowVM.observableOfSellProducts
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe { showProducts() }
        showProducts()
        liveShowVM.refreshProductList()
    }

    private fun showProducts() {
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        val products = when {
            !routerViewModel.liveRoom.isTeacherOrAssistant -> liveShowVM.sellProductsAll
            showTakenOff -> liveShowVM.productsNotSale
            else -> liveShowVM.productsOnSale
        }
        adapter.setProducts(products)
        val empty = if (products.isEmpty()) View.VISIBLE else View.GONE
        binding.liveShowProductEmptyIcon.visibility = empty
        binding.liveShowProductEmptyDesc.visibility = empty
        binding.liveShowProductEmptyRefresh.visibility = empty
        binding.tvStuCount.text = getString(R.string.bjy_show_shop_count, products.size)
    }

    /** A viewer's tap: the host's callback opens the product, or its page opens here. */
    private fun openProduct(product: LPLiveProductModel) {
        val callback = LiveShowActivity.getLPShopProductCallback()
        if (callback != null) {
            callback.onOpenProductDetail(requireContext(), binding.liveShowProductDetailWebview, product)
            return
        }
        binding.liveShowProductDetailWebview.setOnOptListener { binding.liveShowProductDetailWebview.visibility = View.GONE }
        binding.liveShowProductDetailWebview.resetUrl(product.buyUrl)
        binding.liveShowProductDetailWebview.visibility = View.VISIBLE
    }

    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private inner class ProductAdapter : RecyclerView.Adapter<ProductViewHolder>() {
        private var products: List<LPLiveProductModel> = emptyList()

        fun setProducts(products: List<LPLiveProductModel>) {
            this.products = products
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(LinearLayout(parent.context))

        override fun getItemCount() = products.size

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val product = products[position]
            holder.name.text = product.name
            val price = if (product.discountPrice > 0f) product.discountPrice else product.price
            holder.price.text = getString(R.string.live_show_sell_price_prefix, DecimalFormat("0.00").format(price))
            if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                holder.shelf.visibility = View.VISIBLE
                holder.shelf.setText(if (product.isOnShelf) R.string.bjy_show_take_off_shelf else R.string.bjy_show_put_on_shelf)
                holder.shelf.setOnClickListener {
                    routerViewModel.liveRoom.liveShowVM.requestChangeSaleState(product.id, !product.isOnShelf)
                }
                holder.itemView.setOnClickListener(null)
            } else {
                holder.shelf.visibility = View.GONE
                holder.itemView.setOnClickListener { openProduct(product) }
            }
        }
    }

    private class ProductViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context)
        val price = TextView(row.context)
        val shelf = TextView(row.context)

        init {
            val padding = (12 * row.resources.displayMetrics.density).toInt()
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val white = ContextCompat.getColor(row.context, R.color.live_white)
            name.setTextColor(white)
            price.setTextColor(ContextCompat.getColor(row.context, R.color.bjy_show_item_selected))
            shelf.setTextColor(white)
            shelf.setBackgroundColor(ContextCompat.getColor(row.context, R.color.bjy_show_item_selected))
            shelf.setPadding(padding, 0, padding, 0)
            row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(price)
            row.addView(shelf)
        }
    }
}
