/*
 * Lists the download states, each paired with a fixed integer that getType returns, running 0 to 4
 * in declaration order.
 */
package com.baijiayun.download.constant;

/** The state of a download or of one of its parts; the type is the number JS gets. */
public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Finish(3), Error(4);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
