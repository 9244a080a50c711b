/*
 * Builds the shop panel around the room's liveShowVM, taken from the activity-scoped
 * LiveShowRouterViewModel. onViewCreated wires the list, the staff-only controls and the product
 * streams. Every stream event and tab change goes to showProducts, which picks the list for the
 * role and tab and refreshes the adapter and empty state. The search and sort pages are inflated
 * into fragmentReplaceContainer over the list and closed by clearing that container. Subscriptions
 * follow the view lifecycle, and the binding exists only between onCreateView and onDestroyView.
 */
package com.baijiayun.liveshow.ui.shop

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import java.util.Collections

/**
 * The room's own shop, unless the host sets another (LiveShowSDKWithUI.setShopFragment): viewers
 * see the products on sale and open a product's page; the teacher also sees those taken off, puts
 * products on and off the shelf, explains one, sorts those on sale, and shows or hides the shop to
 * the viewers. Everyone can search, and the end of the list loads the next page.
 */
class ShopFragment : Fragment() {
    private var _binding: BjyShowFragmentShopBinding? = null
    /**
     * Throws NullPointerException outside the view's lifetime, so callbacks must not outlive the
     * view.
     */
    private val binding get() = _binding!!
    /**
     * Set in onViewCreated. Every other method relies on it being set first.
     */
    private lateinit var routerViewModel: LiveShowRouterViewModel
    /**
     * Created with the fragment and reused across its views. Its sorting flag is false, so rows
     * here never move.
     */
    private val adapter = ProductAdapter(false)
    /**
     * True while the second, taken-off tab is selected. Viewers never change it.
     */
    private var showTakenOff = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BjyShowFragmentShopBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope shares the router with the rest of the room's screens. The factory runs
        // only when no instance exists yet.
        routerViewModel = ViewModelProvider(requireActivity(), BaseViewModelFactory { LiveShowRouterViewModel() })
            .get(LiveShowRouterViewModel::class.java)
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.liveShowProductCloseBg.setOnClickListener { close() }
        // Refresh only asks the view model. Nothing is redrawn here.
        binding.liveShowProductEmptyRefresh.setOnClickListener { liveShowVM.refreshProductList() }
        if (routerViewModel.liveRoom.isTeacherOrAssistant) {
            binding.tlShop.visibility = View.VISIBLE
            // Tab 0 is on sale and tab 1 is taken off, which is the position onTabSelected checks.
            // Titles are copied from the tabOnSale and tabTakeOff texts.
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
            // Set before the listener is attached, so the initial state is not sent back through
            // setProductVisible.
            binding.showShopSw.isChecked = liveShowVM.isProductVisible
            binding.showShopSw.setOnCheckedChangeListener { _, isChecked -> liveShowVM.setProductVisible(isChecked) }
            binding.tvSort.visibility = View.VISIBLE
            binding.tvSort.setOnClickListener { openPage(true) }
            // An explain change alters which row's button reads stop, so the whole list is
            // redrawn.
            liveShowVM.observableOfProductExplain
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
                .subscribe { showProducts() }
        }
        binding.tvSearch.setOnClickListener { openPage(false) }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // dy > 0 limits this to downward scrolls. canScrollVertically(1) is false once the
            // last row is fully shown.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // scrolled to the end: the next page (nothing when all are there)
                if (dy > 0 && !recyclerView.canScrollVertically(1)) liveShowVM.requestNextPage()
            }
        })
        liveShowVM.observableOfSellProducts
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe { showProducts() }
        // Draws the lists the view model already holds without waiting for the stream's next
        // event.
        showProducts()
    }

    private fun showProducts() {
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        // Viewers always see sellProductsAll. Staff see the on-sale or the taken-off list, chosen
        // by tab.
        val products = when {
            !routerViewModel.liveRoom.isTeacherOrAssistant -> liveShowVM.sellProductsAll
            showTakenOff -> liveShowVM.productsNotSale
            else -> liveShowVM.productsOnSale
        }
        // setProducts copies into a new list, so later changes to the view model's list appear
        // only on the next call.
        adapter.setProducts(products)
        val empty = if (products.isEmpty()) View.VISIBLE else View.GONE
        binding.liveShowProductEmptyIcon.visibility = empty
        binding.liveShowProductEmptyDesc.visibility = empty
        binding.liveShowProductEmptyRefresh.visibility = empty
        // Counts the list shown, so an empty taken-off tab reads 0 even when products are on sale.
        binding.tvStuCount.text = getString(R.string.bjy_show_shop_count, products.size)
    }

    /** A viewer's tap: the host's callback opens the product, or its page opens here. */
    private fun openProduct(product: LPLiveProductModel) {
        // With a host callback set, the callback receives the webview and the product, and this
        // fragment neither loads nor shows anything.
        val callback = LiveShowActivity.getLPShopProductCallback()
        if (callback != null) {
            callback.onOpenProductDetail(requireContext(), binding.liveShowProductDetailWebview, product)
            return
        }
        // Closing through the webview's option listener hides it again. The listener is set on
        // every open.
        binding.liveShowProductDetailWebview.setOnOptListener { binding.liveShowProductDetailWebview.visibility = View.GONE }
        binding.liveShowProductDetailWebview.resetUrl(product.buyUrl)
        binding.liveShowProductDetailWebview.visibility = View.VISIBLE
    }

    /**
     * Over the list: the search page, or the teacher's sort page (the products on sale, each moved
     * up in turn, saved with "done").
     */
    private fun openPage(sort: Boolean) {
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        val container = binding.fragmentReplaceContainer
        // Clearing first keeps one page at most, so opening search while sort is open replaces it.
        container.removeAllViews()
        // Given a root, inflate attaches the page and returns container itself. The lookups below
        // still find the page's views inside it.
        val page = layoutInflater.inflate(R.layout.bjy_show_layout_shop_page, container)
        // A fresh adapter for each page. Only the sort page's rows move.
        val pageAdapter = ProductAdapter(sort)
        page.findViewById<RecyclerView>(R.id.shop_page_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pageAdapter
        }
        val input = page.findViewById<EditText>(R.id.shop_search_et)
        val action = page.findViewById<TextView>(R.id.shop_page_action_tv)
        page.findViewById<View>(R.id.shop_page_close_tv).setOnClickListener { container.removeAllViews() }
        val scope = AndroidLifecycleScopeProvider.from(viewLifecycleOwner)
        // A failure of either request shows its message as a toast and leaves the page open.
        val onError = { e: Throwable -> Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
        if (sort) {
            input.visibility = View.GONE
            action.setText(R.string.bjy_show_done)
            // Starts from a copy of the on-sale list, so rows moved here do not touch the view
            // model until done.
            pageAdapter.setProducts(liveShowVM.productsOnSale)
            action.setOnClickListener {
                // Sends the adapter's current order. On success the page closes; on error it stays
                // open for another try.
                liveShowVM.requestSortOnSellProducts(pageAdapter.products)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scope))
                    .subscribe({ container.removeAllViews() }, onError)
            }
        } else {
            action.setText(R.string.bjy_show_search)
            action.setOnClickListener {
                // Every tap searches the current input and replaces the page's rows with the
                // result's productModels.
                liveShowVM.getObservableOfSearchResults(input.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scope))
                    .subscribe({ pageAdapter.setProducts(it.productModels) }, onError)
            }
        }
    }

    private fun close() {
        // commitAllowingStateLoss lets close run even after the activity has saved its state. A
        // removal made then may be lost if that state is restored.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the views while the fragment object lives on.
        _binding = null
    }

    /** The shop's rows; sorting, a row's button moves it up. */
    private inner class ProductAdapter(private val sorting: Boolean) : RecyclerView.Adapter<ProductViewHolder>() {
        /**
         * Replaced only through setProducts. The sort page reads it back in its moved order.
         */
        var products: MutableList<LPLiveProductModel> = mutableListOf()
            private set

        fun setProducts(products: List<LPLiveProductModel>) {
            this.products = products.toMutableList()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(LinearLayout(parent.context))

        override fun getItemCount() = products.size

        /**
         * Every view that varies is reset on each bind, because recycled rows keep their earlier
         * visibility and texts.
         */
        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val product = products[position]
            holder.name.text = product.name
            // A discount above 0 wins. Price 99 with discount 79.5 shows 79.50, and a discount of
            // 0 shows 99.00.
            val price = if (product.discountPrice > 0f) product.discountPrice else product.price
            holder.price.text = getString(R.string.live_show_sell_price_prefix, DecimalFormat("0.00").format(price))
            holder.explain.visibility = View.GONE
            if (sorting) {
                holder.shelf.visibility = View.VISIBLE
                holder.shelf.setText(R.string.bjy_show_sort_up)
                holder.shelf.setOnClickListener {
                    // Reads the position at tap time, because swaps move rows. Tapping row 2 swaps
                    // it with row 1. Row 0 and NO_POSITION (-1) do nothing.
                    val at = holder.adapterPosition
                    if (at > 0) {
                        Collections.swap(products, at, at - 1)
                        // Redraws every row, so both swapped rows rebind with their new content.
                        notifyDataSetChanged()
                    }
                }
                holder.itemView.setOnClickListener(null)
            } else if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                val liveShowVM = routerViewModel.liveRoom.liveShowVM
                // Decided at bind time. The explain stream redraws the list when this changes.
                val explaining = product.id == liveShowVM.explainProduct.id
                // Only products on the shelf offer explain.
                holder.explain.visibility = if (product.isOnShelf) View.VISIBLE else View.GONE
                holder.explain.setText(if (explaining) R.string.bjy_show_explain_stop else R.string.bjy_show_explain)
                holder.explain.setOnClickListener { liveShowVM.requestExplainProduct(if (explaining) "" else product.id) }
                holder.shelf.visibility = View.VISIBLE
                holder.shelf.setText(if (product.isOnShelf) R.string.bjy_show_take_off_shelf else R.string.bjy_show_put_on_shelf)
                holder.shelf.setOnClickListener {
                    // Sends the opposite of the state at bind time. The label changes only when
                    // the list is redrawn.
                    routerViewModel.liveRoom.liveShowVM.requestChangeSaleState(product.id, !product.isOnShelf)
                }
                holder.itemView.setOnClickListener(null)
            } else {
                holder.shelf.visibility = View.GONE
                // Viewers' rows open the product, through the host's callback or the webview.
                holder.itemView.setOnClickListener { openProduct(product) }
            }
        }
    }

    /**
     * Row built in code. The name takes weight 1, which pushes the price and the two buttons to
     * the end.
     */
    private class ProductViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context)
        val price = TextView(row.context)
        val shelf = TextView(row.context)
        val explain = TextView(row.context)

        init {
            // 12dp in pixels, so 24px at density 2.0. Explain gets half of that as its start
            // margin.
            val padding = (12 * row.resources.displayMetrics.density).toInt()
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val white = ContextCompat.getColor(row.context, R.color.live_white)
            name.setTextColor(white)
            price.setTextColor(ContextCompat.getColor(row.context, R.color.bjy_show_item_selected))
            for (button in listOf(shelf, explain)) {
                button.setTextColor(white)
                button.setBackgroundColor(ContextCompat.getColor(row.context, R.color.bjy_show_item_selected))
                button.setPadding(padding, 0, padding, 0)
            }
            row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(price)
            row.addView(shelf)
            row.addView(explain, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginStart = padding / 2 })
        }
    }
}
