/*
 * Countdown callbacks: each tick reports current of total, then onTimeOut.
 */
package com.baijiayun.livecore.listener;

public interface OnCountDownListener {
    void onTimeCountDown(int current, int total);

    void onTimeOut();
}
