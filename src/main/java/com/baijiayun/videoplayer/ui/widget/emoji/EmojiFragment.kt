/*
 * Shows expressions as pages in a ViewPager, each page a RecyclerView grid. The presenter must be
 * set before the view is created. onViewCreated calls its subscribe, which hands the pages back
 * through showPages; without a presenter nothing is drawn. showPages installs a new PagerAdapter
 * that builds pages on demand, each with its own EmojiAdapter over that page's items. Each cell
 * loads its image with Glide and reports taps through the callback from setCallBack. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.baijiayun.videoplayer.ui.widget.emoji

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.baijiayun.glide.Glide
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentEmojiBinding
import com.baijiayun.videoplayer.ui.databinding.BjyPbItemEmojiBinding

/**
 * The emoji panel: pages of expressions in a ViewPager; a tap hands the expression to the callback.
 */
class EmojiFragment : Fragment() {
    private var presenter: EmojiPresenter? = null
    private var callBack: ((IExpressionModel) -> Unit)? = null
    /**
     * Null outside the view's lifetime, and showPages does nothing while it is null.
     */
    private var binding: BjyPbFragmentEmojiBinding? = null

    fun setPresenter(presenter: EmojiPresenter) {
        this.presenter = presenter
    }

    fun setCallBack(callBack: (IExpressionModel) -> Unit) {
        this.callBack = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // also stores the binding before the root is returned. attachToParent is false because the
        // fragment manager adds the root itself.
        return BjyPbFragmentEmojiBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun showPages(pages: List<List<IExpressionModel>>) {
        binding?.fragmentEmojiContainerViewpager?.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // Each page's key object is the RecyclerView that instantiateItem returns, so
            // comparing identity is enough.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = RecyclerView(container.context)
                // The column count comes from the presenter, so the grid matches its page size: 7
                // columns by 3 rows fill one page of 21.
                page.layoutManager = GridLayoutManager(container.context, EmojiPresenter.COLUMNS)
                page.adapter = EmojiAdapter(pages[position])
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Removes a page the pager no longer keeps; if that page comes back into reach,
                // instantiateItem builds it again.
                container.removeView(item as View)
            }
        }
    }

    private inner class EmojiAdapter(val items: List<IExpressionModel>) : RecyclerView.Adapter<EmojiAdapter.Holder>() {
        inner class Holder(val binding: BjyPbItemEmojiBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                Holder(BjyPbItemEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val model = items[position]
            // Glide loads an image only when a url is present, while contentDescription is set in
            // every case.
            if (!TextUtils.isEmpty(model.url)) {
                Glide.with(holder.itemView.context).load(model.url).into(holder.binding.itemEmojiIv)
            }
            holder.binding.itemEmojiIv.contentDescription = model.boxName
            // callBack is read at tap time, so one set after the pages are shown still applies;
            // with none set, a tap does nothing.
            holder.itemView.setOnClickListener { callBack?.invoke(model) }
        }
    }

    companion object {
        fun newInstance(): EmojiFragment = EmojiFragment()
    }
}
