/*
 * Holds a tutoring pair and treats two pairs as equal when their from and to match, so pairs can
 * be looked up in sets and maps.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A one-to-one tutoring pair of a study room: who asked (from) and whom (to).
 */
public class LPStudyRoomTutorModel extends LPDataModel {
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
    /** In an answer to a request: whether it was agreed. */
    @SerializedName("agree")
    public boolean agree;

    /**
     * agree is left out, so two models that differ only in agree are equal. Direction counts: from
     * a to b is not equal to from b to a.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LPStudyRoomTutorModel)) {
            return false;
        }
        LPStudyRoomTutorModel that = (LPStudyRoomTutorModel) o;
        // TextUtils.equals treats two nulls as equal, so two models whose ids are both null
        // compare equal.
        return TextUtils.equals(from, that.from) && TextUtils.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        // Maps null to 0 to stay in step with equals. For example, from null and to null give
        // 0*31+0 = 0.
        return (from == null ? 0 : from.hashCode()) * 31 + (to == null ? 0 : to.hashCode());
    }
}
