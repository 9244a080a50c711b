/*
 * Pads a message list for wraparound scrolling by copying its last element to the front and its
 * first element to the end.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.imodels.IMessageModel

internal object ChatBannerListRotator : (MutableList<IMessageModel>) -> MutableList<IMessageModel> {
    override fun invoke(list: MutableList<IMessageModel>): MutableList<IMessageModel> {
        // The list must be non-empty and is changed in place; for [A,B,C] the result is
        // [C,A,B,C,A].
        list[0].let { first ->
            list.add(0, list[list.size - 1])
            list.add(first)
        }
        return list
    }
}
