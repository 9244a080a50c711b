package com.baijiayun.livecore.models;

import java.io.Serializable;

/**
 * Base of the live core's data models (Gson bodies of the web API and the room server).
 */
public class LPDataModel implements Serializable {
}
