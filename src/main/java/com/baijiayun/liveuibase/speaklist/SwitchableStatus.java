/*
 * None is the starting status; BaseSwitchItem's switch methods set the others.
 */
package com.baijiayun.liveuibase.speaklist;

public enum SwitchableStatus {
    SpeakList, MainVideo, MaxScreen, None
}
