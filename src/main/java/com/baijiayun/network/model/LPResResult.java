/*
 * Gson fills the fields by their JSON names. T is the data type the APIService method declares,
 * and data stays null when the reply has none.
 */
package com.baijiayun.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every player API reply: code 0 and the data, or an error code and message.
 */
public class LPResResult<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}
