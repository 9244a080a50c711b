/*
 * Mutable record of one responder round, with both names null and the count 0 until set.
 */
package com.baijiayun.liveuibase.toolbox.responder.model

/** One quick answer of the record: the winner, how many students could grab it, the winner's group. */
class ResponderRecordModel {
    var userName: String? = null
    var publishCount: Int = 0
    var groupName: String? = null
}
