/*
 * Wraps a remote user in a SpeakerTile named after them. Its type comes from the user on each
 * call: a Teacher is Presenter and MainItem, and anyone else is Record and SpeakItem, so
 * ItemPositionHelper puts the teacher at the front.
 */
package com.baijiayun.liveuibase.speaklist.item;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.speaklist.BaseSwitchItem;
import com.baijiayun.liveuibase.speaklist.SpeakItem;
import com.baijiayun.liveuibase.speaklist.SpeakItemType;
import com.baijiayun.liveuibase.speaklist.SwitchableType;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/** Another speaker's tile (the teacher's is the presenter's). */
public class RemoteItem extends BaseSwitchItem implements SpeakItem, LifecycleObserver {
    private final SpeakerTile view;
    private final IUserModel user;

    public RemoteItem(Context context, RouterViewModel routerViewModel, IUserModel user) {
        super(routerViewModel);
        // The model itself is kept, so identity and type follow that object's current values.
        this.user = user;
        view = new SpeakerTile(context, user.getName());
    }

    public IUserModel getUser() {
        return user;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getIdentity() {
        return user.getUserId();
    }

    @Override
    public SpeakItemType getItemType() {
        // Read on every call rather than fixed in the constructor, so a type change on the same
        // model changes the result.
        return user.getType() == LPConstants.LPUserType.Teacher ? SpeakItemType.Presenter : SpeakItemType.Record;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return getItemType() == SpeakItemType.Presenter ? SwitchableType.MainItem : SwitchableType.SpeakItem;
    }

    /** The speaker left the stage: the tile stops playing (the speaker list takes it away). */
    public void onRemove() {
        // No wanted flags exist here; close alone stops the streams and sets the tile's state to
        // off.
        view.close(routerViewModel.getLiveRoom().getPlayer());
    }
}
