/*
 * Presenter for the announcement view. setRouter must come before subscribe, which reads the live
 * room from the router. subscribe shows or hides editing by role, listens for announcement changes
 * and only then asks for the current announcement, so the reply finds a listener ready.
 * unSubscribe drops the listener but leaves the presenter reusable, while destroy disposes it and
 * lets go of the view.
 */
package com.baijiayun.liveuibase.announcement;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows the room's announcement in its view: the saved one when the view opens, then each one
 * the teacher saves. A teacher or assistant may save a new one.
 */
public class AnnouncementPresenter implements AnnouncementContract.Presenter {
    private AnnouncementContract.View view;
    private RouterViewModel routerViewModel;
    private CompositeDisposable disposables = new CompositeDisposable();

    public AnnouncementPresenter(AnnouncementContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public void subscribe() {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        view.showEditEnable(liveRoom.isTeacherOrAssistant());
        disposables.add(liveRoom.getObservableOfAnnouncementChange().observeOn(AndroidSchedulers.mainThread())
                .subscribe(announcement -> {
                    // destroy nulls the view, so a reply arriving after that is dropped.
                    if (view != null) view.setNoticeInfo(announcement);
                }));
        liveRoom.requestAnnouncement();
    }

    @Override
    public void saveNotice(String content, String link) {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        // Other roles are ignored silently, with no error sent to the view.
        if (!liveRoom.isTeacherOrAssistant()) return;
        liveRoom.changeRoomAnnouncement(content, link);
    }

    @Override
    public void unSubscribe() {
        // clear leaves the container usable for a later subscribe; the dispose in destroy does
        // not.
        disposables.clear();
    }

    @Override
    public void destroy() {
        disposables.dispose();
        view = null;
    }
}
