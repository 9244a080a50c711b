package com.baijiayun.livecore.models;

/**
 * The play mode of one H5 document.
 */
public class LPH5DocPlayModeModel extends LPDataModel {
}
