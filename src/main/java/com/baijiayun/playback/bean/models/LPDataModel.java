package com.baijiayun.playback.bean.models;

import java.io.Serializable;

/**
 * Base of the player API's data models (Gson bodies).
 */
public class LPDataModel implements Serializable {
}
