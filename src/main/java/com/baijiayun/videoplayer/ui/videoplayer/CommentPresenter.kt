/*
 * Loads a video's comments page by page for a view, posts, likes and deletes comments through
 * PlayerDataLoader, and fetches the emoji expressions. Each kind of request keeps its own
 * Disposable, and starting a new one of that kind disposes the previous one; unSubscribe disposes
 * all five. The comments list is shared state: refresh replaces it, load-more appends to it, like
 * changes one item and delete removes one. The view is then told what to redraw. subscribe starts
 * the first page load and the expressions fetch.
 */
package com.baijiayun.videoplayer.ui.videoplayer

import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.playback.util.LPRxUtils
import com.baijiayun.playback.util.PBUtils
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener
import io.reactivex.disposables.Disposable

class CommentPresenter(val view: CommentContract.View, val videoId: String
                       , private val loginToken: String, var avatar:String? = null) : CommentContract.Presenter {

    private var disposeOfGetComments: Disposable? = null
    private var disposeOfSendComment: Disposable? = null
    private var disposeOfLikeComment: Disposable? = null
    private var disposeOfDeleteComment: Disposable? = null
    private var disposeOfGetExpressions: Disposable? = null
    /**
     * Created on the first request, so the user-agent is read from the view's context at that
     * moment.
     */
    private val playerDataLoader by lazy {
        PlayerDataLoader(PBUtils.getUAString(view.viewContext))
    }

    /**
     * getComments hands out this same list, so the view sees every in-place change made here.
     */
    private val comments = arrayListOf<LPCommentDataModel.LPCommentItemModel>()
    override fun hasMore(): Boolean {
        return hasMore_
    }

    /**
     * Stays null until the emoji request succeeds, because its error handler in subscribe ignores
     * failures.
     */
    private var expressions : List<IExpressionModel>? = null
    override fun getExpressions(): List<IExpressionModel>? {
        return expressions
    }

    private  var hasMore_  :Boolean = false
    /**
     * Page numbers start at 1; refresh resets to 1 and load-more moves forward from there.
     */
    private var page = 1
    private val PAGE_SIZE = 10
    override fun getComments(): ArrayList<LPCommentDataModel.LPCommentItemModel> {
        return comments
    }

    override fun subscribe() {
        refreshComments()
        disposeOfGetExpressions = playerDataLoader.getEmojiInfoObservable(videoId).subscribe({ expressions = it.expressions }, {})

    }

    override fun unSubscribe() {
        LPRxUtils.dispose(disposeOfGetComments)
        LPRxUtils.dispose(disposeOfSendComment)
        LPRxUtils.dispose(disposeOfLikeComment)
        LPRxUtils.dispose(disposeOfDeleteComment)
        LPRxUtils.dispose(disposeOfGetExpressions)
    }

    /**
     * Disposing any running page request here stops a late load-more result from being appended to
     * the fresh list. A failed refresh keeps the old comments and shows the error.
     */
    override fun refreshComments() {
        page = 1
        hasMore_ = true
        view.updateView()
        LPRxUtils.dispose(disposeOfGetComments)
        val videoCommentList = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
        disposeOfGetComments = videoCommentList.subscribe({ model ->
            comments.clear()
            comments.addAll(model.comments)
            view.updateList()
        }, { throwable ->
            view.showMessage(throwable.message)
        })
    }

    override fun loadMoreComments() {
        // The page number is raised before the request and lowered again on failure, so a failed
        // load retries that page on the next call.
        page++
        LPRxUtils.dispose(disposeOfGetComments)
        val videoCommentList = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
        disposeOfGetComments = videoCommentList.subscribe({ model ->
            if (model.total <= page * PAGE_SIZE) {
                hasMore_ = false
            }
            // An empty page leaves the list as it is and does not redraw it.
            if (model.comments.isNotEmpty()) {
                comments.addAll(model.comments)
                view.updateList()
            }
        }, { throwable ->
            page--
            view.showMessage(throwable.message)
        })
    }

    override fun sendComment(comment: String) {
        LPRxUtils.dispose(disposeOfSendComment)
        val observable = playerDataLoader.postComment("Bearer $loginToken", videoId, comment, avatar)
        // Only a true result reloads the list from page 1. A false result does nothing and shows
        // no message.
        disposeOfSendComment = observable.subscribe({ aBoolean ->
            if (aBoolean) refreshComments()
        }) { throwable -> view.showMessage(throwable.message) }
    }

    override fun likeComment(commentId: String?, isLike: Boolean, position: Int) {
        LPRxUtils.dispose(disposeOfLikeComment)
        val observable = playerDataLoader.likeComment("Bearer $loginToken", videoId, commentId, isLike)
        disposeOfLikeComment = observable.subscribe({ aBoolean ->
            if (aBoolean && comments.size > position) {
                comments[position].isLike = isLike
                view.updateLike(position)
            }
        }, { throwable -> view.showMessage(throwable.message) })
    }

    override fun deleteComment(commentId: String?, position: Int) {
        LPRxUtils.dispose(disposeOfDeleteComment)
        val observable = playerDataLoader.deleteComment("Bearer $loginToken", videoId, commentId)
        disposeOfDeleteComment = observable.subscribe({ aBoolean ->
            if (aBoolean && comments.size > position) {
                comments.removeAt(position)
                // Removing the last comment triggers a full list update instead of a single-row
                // delete.
                if (comments.size == 0) {
                    view.updateList()
                } else {
                    view.updateDelete(position)
                }
            }
        }, { throwable -> view.showMessage(throwable.message) })
    }

    override fun setRouter(listener: PBRoomRouterListener?) {

    }

    /**
     * Empty; requests are released in unSubscribe.
     */
    override fun destroy() {

    }


}
