/*
 * MainItem marks the placeholder and the teacher tiles; other tiles are SpeakItem.
 */
package com.baijiayun.liveuibase.speaklist;

public enum SwitchableType {
    MainItem, SpeakItem
}
