/*
 * A data-only holder: every field is a String with no logic and stays null until set.
 */
package com.baijiayun.liveshow.ui.wxapi;

/**
 * The signed order that WeChat pays (the fields of its PayReq).
 */
public class SignModel {
    public String appId;
    public String mchId;
    public String prepayId;
    public String orderExtend;
    public String noncestr;
    public String timestamp;
    public String sign;
}
