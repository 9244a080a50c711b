/*
 * Keys of the router's publish subjects; GroupClassActivity turns their values into attach and
 * detach calls on the recorder.
 */
package com.baijiayun.groupclassui.global;

/**
 * Commands of the group class to its media (IRouter.getPublishSubjectByKey): true turns the
 * device on, false off.
 */
public enum EventCode {
    AttachAudio, AttachVideo
}
