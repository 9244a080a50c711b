/*
 * An MVP contract pairing the announcement view with its presenter: the view holds the presenter
 * through BaseView, and hands it the content and link to save.
 */
package com.baijiayun.liveuibase.announcement;

import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;

/** The room announcement: the view shows it (and lets a teacher edit it), the presenter gets and saves it. */
public interface AnnouncementContract {
    interface View extends BaseView<Presenter> {
        void setNoticeInfo(LPAnnouncementModel announcement);

        /** Whether the edit controls show (teachers and assistants). */
        void showEditEnable(boolean enable);
    }

    interface Presenter extends BasePresenter {
        /**
         * The text and link are passed as typed; saving is allowed only for a teacher or
         * assistant.
         */
        void saveNotice(String content, String link);
    }
}
