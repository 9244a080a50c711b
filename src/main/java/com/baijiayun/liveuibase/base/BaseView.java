/*
 * bindVP calls setPresenter before the presenter gets its router or subscribes.
 */
package com.baijiayun.liveuibase.base;

/** The view side of a view/presenter pair (see LiveRoomActivity.bindVP). */
public interface BaseView<P extends BasePresenter> {
    void setPresenter(P presenter);
}
