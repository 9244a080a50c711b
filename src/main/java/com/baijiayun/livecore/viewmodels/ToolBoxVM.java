package com.baijiayun.livecore.viewmodels;

/**
 * The room's teaching tools, as the room UIs ask about them.
 */
public interface ToolBoxVM {
    boolean enableUseBonusPoints();
}
