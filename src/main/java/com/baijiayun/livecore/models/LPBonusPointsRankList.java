/*
 * Gson model of a bonus points ranking. The type field is read into LPConstants.BonusPointType by
 * Gson's enum handling, and a value that matches no constant leaves it null.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A bonus points ranking (message "bonus_points_rank_res") and the points the room may still give. */
public class LPBonusPointsRankList extends LPDataModel {
    @SerializedName("type")
    public LPConstants.BonusPointType type;
    @SerializedName("rank_list")
    public List<LPBonusPointsRank> rankList;
    @SerializedName("remain_points")
    public long remainPoints;

    /**
     * One row of the ranking. rank and points stay 0, and name and color stay null, when their
     * keys are absent.
     */
    public static class LPBonusPointsRank extends LPDataModel {
        @SerializedName("rank")
        public int rank;
        @SerializedName("points")
        public long points;
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
    }
}
