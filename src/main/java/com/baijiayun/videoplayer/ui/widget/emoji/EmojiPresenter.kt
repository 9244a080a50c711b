/*
 * Splits the expressions into pages of PAGE_SIZE once, when it is built, and sends the same pages
 * again each time subscribe runs.
 */
package com.baijiayun.videoplayer.ui.widget.emoji

import com.baijiayun.playback.bean.models.imodels.IExpressionModel

/**
 * Splits the expressions into the pages of the emoji panel and hands them to its view.
 */
class EmojiPresenter(private val view: EmojiFragment?, expressions: List<IExpressionModel>?) {
    /**
     * A null list gives no pages; 45 expressions give pages of 21, 21 and 3.
     */
    private val pages: List<List<IExpressionModel>> = expressions.orEmpty().chunked(PAGE_SIZE)

    fun subscribe() {
        view?.showPages(pages)
    }

    companion object {
        const val COLUMNS = 7
        const val PAGE_SIZE = COLUMNS * 3
    }
}
