/*
 * Declares the two sides of the comments panel. The view is given its presenter through
 * setPresenter. It offers a context and messages, plus refresh hooks for the whole list, for one
 * row by position, or for the paging state. The presenter holds the comment list, whether more
 * pages follow and the expressions. It also takes the load, send, like and delete actions; like
 * and delete carry the row position alongside the comment id.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.models.imodels.IExpressionModel;
import com.baijiayun.videoplayer.ui.base.BasePresenter;

import java.util.List;

/**
 * The comments panel: its view and its presenter.
 */
public interface CommentContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getViewContext();

        void showMessage(String message);

        /** The list changed as a whole (or became empty). */
        void updateList();

        void updateLike(int position);

        void updateDelete(int position);

        /** Whether more pages may follow changed. */
        void updateView();
    }

    interface Presenter extends BasePresenter {
        List<LPCommentDataModel.LPCommentItemModel> getComments();

        boolean hasMore();

        List<IExpressionModel> getExpressions();

        void refreshComments();

        void loadMoreComments();

        void sendComment(String comment);

        void likeComment(String commentId, boolean isLike, int position);

        void deleteComment(String commentId, int position);
    }
}
