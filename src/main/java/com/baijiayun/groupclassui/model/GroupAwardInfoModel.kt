/*
 * A plain mutable holder filled field by field: the counts and the rank start at 0, the name and
 * the colour at null.
 */
package com.baijiayun.groupclassui.model

/**
 * A group's awards as the group award window shows them: its name and colour (null: not known),
 * its users, its trophies and its rank among the groups.
 */
class GroupAwardInfoModel {
    var groupId = 0
    var groupName: String? = null
    var groupCount = 0
    var groupAwardCount = 0
    var groupColor: Int? = null
    var groupRank = 0
}
