/*
 * ItemPositionHelper puts a Presenter tile at the front and the others at the end.
 */
package com.baijiayun.liveuibase.speaklist;

/** Who a speaker tile shows: the presenter, another speaker, or this user. */
public enum SpeakItemType {
    Presenter, Record, Local
}
