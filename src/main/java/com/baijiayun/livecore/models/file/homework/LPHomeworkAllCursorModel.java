/*
 * Paging cursor that travels as the cursor field of LPReqHomeworkAllModel. Gson writes the
 * homework id under homework_id and the user type under role.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPHomeworkAllCursorModel {
    @SerializedName("homework_id") public String cursorHomeworkId;
    @SerializedName("role") public LPConstants.LPUserType cursorUserType;

    public LPHomeworkAllCursorModel(String cursorHomeworkId,LPConstants.LPUserType type){
        this.cursorHomeworkId = cursorHomeworkId;
        this.cursorUserType = type;
    }
}
