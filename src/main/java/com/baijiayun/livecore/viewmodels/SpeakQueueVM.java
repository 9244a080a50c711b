package com.baijiayun.livecore.viewmodels;

/**
 * The speak queue: who may speak and draw.
 */
public interface SpeakQueueVM {
    /** Whether the teacher has let the current user draw. */
    boolean getDrawingAuth();
}
