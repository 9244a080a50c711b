package com.baijiayun.liveuibase.speaklist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the speaker tiles in order (the presenter first, then by arrival) and says what to do
 * when a tile comes or goes: add it at its position, or remove it.
 */
public class ItemPositionHelper {
    public enum ActionType {
        ADD, REMOVE, FULLSCREEN
    }

    public static class ItemAction {
        public final ActionType action;
        public final SpeakItem speakItem;
        /** The position of an ADD (-1: at the end). */
        public final int value;

        public ItemAction(ActionType action, SpeakItem speakItem, int value) {
            this.action = action;
            this.speakItem = speakItem;
            this.value = value;
        }
    }

    private final List<SpeakItem> speakItems = new ArrayList<>();

    public List<SpeakItem> getSpeakItems() {
        return Collections.unmodifiableList(speakItems);
    }

    public SpeakItem getSpeakItemByIdentity(String identity) {
        for (SpeakItem item : speakItems) {
            if (TextUtils.equals(item.getIdentity(), identity)) return item;
        }
        return null;
    }

    /** A new or changed tile: it is (re)placed, the presenter at the front. */
    public List<ItemAction> processItemActions(SpeakItem item) {
        List<ItemAction> actions = new ArrayList<>();
        if (speakItems.contains(item)) return actions;
        int position = item.getItemType() == SpeakItemType.Presenter ? 0 : speakItems.size();
        speakItems.add(position, item);
        actions.add(new ItemAction(ActionType.ADD, item, position));
        return actions;
    }

    /** A tile that leaves. */
    public List<ItemAction> processUnActiveItem(SpeakItem item) {
        List<ItemAction> actions = new ArrayList<>();
        if (speakItems.remove(item)) actions.add(new ItemAction(ActionType.REMOVE, item, -1));
        return actions;
    }
}
