package com.baijiayun.videoplayer.ui.videoplayer

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.glide.Glide
import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.base.BaseFragment
import com.baijiayun.videoplayer.ui.databinding.BjyPbItemCommentBinding
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout

class CommentFragment : BaseFragment(), CommentContract.View {
    private var presenter: CommentContract.Presenter? = null
    private var commentAdapter: CommentAdapter? = null

    override fun setPresenter(presenter: CommentContract.Presenter) {
        setBasePresenter(presenter)
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.bjy_pb_fragment_comment

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter?.let {
            commentAdapter = CommentAdapter(context, it)
            `$`.id(R.id.comment_recycler).view<RecyclerView>().apply {
                layoutManager = LinearLayoutManager(context)
                adapter = commentAdapter
            }
        }
        updateView()
    }

    override fun getViewContext(): Context? = context

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun updateList() {
        presenter?.let {
            if (it.comments.size == 0) {
                `$`.id(R.id.comment_recycler).visibility(View.GONE)
                `$`.id(R.id.comment_empty_iv).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_tv).visibility(View.VISIBLE)
            } else {
                `$`.id(R.id.comment_recycler).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_iv).visibility(View.GONE)
                `$`.id(R.id.comment_empty_tv).visibility(View.GONE)
            }
            commentAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateLike(position: Int) {
        commentAdapter?.notifyItemChanged(position)
    }

    override fun updateDelete(position: Int) {
        commentAdapter?.notifyItemRemoved(position)
    }

    override fun updateView() {
        `$`.id(R.id.refreshLayout).view<RefreshLayout>().setNoMoreData(presenter?.hasMore() == false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        `$`.id(R.id.open_comment_tv).clicked {
            presenter ?: return@clicked
            if (messageSendFragment == null)
                messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.apply {
                setListAndCallback(presenter?.expressions, object : MessageSendFragment.Callback {
                    override fun sendMessage(msg: String) {
                        presenter?.sendComment(msg)
                    }
                })
                val args = Bundle()
                args.putBoolean("SHOW_EMOJI", false)
                arguments = args
                showDialogFragment(this)
            }
        }
        `$`.id(R.id.open_comment_expression_iv).clicked {
            presenter ?: return@clicked
            if (messageSendFragment == null)
                messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.apply {
                setListAndCallback(presenter?.expressions, object : MessageSendFragment.Callback {
                    override fun sendMessage(msg: String) {
                        presenter?.sendComment(msg)
                    }
                })
                val args = Bundle()
                args.putBoolean("SHOW_EMOJI", true)
                arguments = args
                showDialogFragment(this)
            }
        }
        `$`.id(R.id.refreshLayout).view<RefreshLayout>().apply {
            setOnRefreshListener {
                setNoMoreData(false)
                presenter?.refreshComments()
                finishRefresh()
            }
            setOnLoadMoreListener {
                presenter?.loadMoreComments()
                finishLoadMore()
                if (presenter?.hasMore() == false)
                    setNoMoreData(true)
            }
        }
    }

    private var messageSendFragment: MessageSendFragment? = null
    private fun showDialogFragment(dialogFragment: DialogFragment): Boolean {
        closeExistSameDialog(dialogFragment)
        return try {
            dialogFragment.show(childFragmentManager, dialogFragment.javaClass.simpleName);
            childFragmentManager.executePendingTransactions()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    private fun closeExistSameDialog(dialogFragment: DialogFragment) {
        val existFragment =
                childFragmentManager.findFragmentByTag(dialogFragment.javaClass.simpleName)
        if (existFragment is DialogFragment) {
            existFragment.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messageSendFragment?.dismissAllowingStateLoss()
        messageSendFragment = null
    }

    companion object {
        fun newInstance(): CommentFragment {
            val fragment = CommentFragment()
            return fragment
        }
    }

    private class CommentAdapter(val context: Context?, val presenter: CommentContract.Presenter) : androidx.recyclerview.widget.RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

        data class ViewHolder(
                val binding: BjyPbItemCommentBinding
        ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                    BjyPbItemCommentBinding.bind(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.bjy_pb_item_comment, parent, false)
                    )
            )
        }

        override fun getItemCount(): Int = presenter.comments.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = presenter.comments[position]
            with(holder.binding) {
                if (TextUtils.isEmpty(model.avatar)) {
                    itemCommentAvatarIv.setImageResource(R.drawable.bjy_icon_item_comment_default_avatar)
                } else {
                    Glide.with(itemCommentAvatarIv.context)
                            .load(model.avatar)
                            .into(itemCommentAvatarIv)
                }

                val spanBuilder = SpannableStringBuilder()
                // A pinned first comment gets a leading badge icon
                if (position == 0 && model.isTop) {
                    val drawable = ContextCompat.getDrawable(itemCommentContentTv.context, R.drawable.bjy_icon_item_comment_top)
                    drawable?.let {
                        it.setBounds(0, 0, drawable.intrinsicWidth, it.intrinsicHeight)
                        spanBuilder.append("top ")
                        spanBuilder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spanBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                val spanStart = spanBuilder.length
                spanBuilder.append(model.name).append("：")
                spanBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF1E5EFF")),
                        spanStart,
                        spanBuilder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spanBuilder.append(model.comment)
                itemCommentContentTv.text = spanBuilder

                itemCommentTimeTv.text = model.updateTime

                if (model.isLike) {
                    itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like_blue)
                } else {
                    itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like)
                }
                itemCommentLikeIv.setOnClickListener {
                    presenter.likeComment(model.id, !model.isLike, position)
                }


                itemCommentDeleteIv.setOnClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) showDeleteTipDialog(model.id, currentPosition)
                }
                itemCommentDeleteIv.visibility = if (model.currentUserComment) View.VISIBLE else View.GONE
            }
        }

        private fun showDeleteTipDialog(commentId: String, position: Int) {
            context?.let {
                val builder = AlertDialog.Builder(it)
                builder.setTitle("确定删除吗？")
                builder.setCancelable(true)
                builder.setPositiveButton("确定") { dialog, _ ->
                    presenter.deleteComment(commentId, position)
                    dialog.dismiss()
                }
                builder.setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }

                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context!!, R.color.pb_live_red))
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context!!, R.color.pb_live_red))
            }
        }
    }
}
