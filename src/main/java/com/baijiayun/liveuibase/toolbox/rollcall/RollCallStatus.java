/*
 * Kept process-wide by getRollCallStatus and setRollCallStatus in Utils.kt.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

/** The state of a roll call: none, going (students answer), ended. */
public enum RollCallStatus {
    None, Going, End
}
