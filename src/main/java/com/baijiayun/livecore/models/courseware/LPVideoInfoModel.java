package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * The video of a cloud file.
 */
public class LPVideoInfoModel extends LPDataModel {
}
