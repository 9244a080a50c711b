package com.baijiayun.livecore.models.request;

import com.baijiayun.livecore.models.LPDataModel;

/**
 * Base of the bodies that the live core sends.
 */
public class LPRequestModel extends LPDataModel {
}
