/*
 * LiveRoomActivity.bindVP calls setRouter before subscribe; closeTimer calls destroy on the showy
 * timer's presenter.
 */
package com.baijiayun.liveuibase.base;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/** The presenter side: it gets the room's router, subscribes while its view shows, and is destroyed with it. */
public interface BasePresenter {
    void setRouter(RouterViewModel routerViewModel);

    void subscribe();

    void unSubscribe();

    void destroy();
}
