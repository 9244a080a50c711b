/*
 * Serializable, Gson-mapped display settings for a string value: font, colors, opacities, count
 * and roll or blink timing, with field initializers acting as defaults.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPHorseLamp implements Serializable {
    @SerializedName("value")
    public String value;
    @SerializedName("font_size")
    public int fontSize = 14;
    @SerializedName("color")
    public String color = "#000000";
    @SerializedName("opacity")
    public float opacity = 1.0f;
    @SerializedName("count")
    public int count = 1;
    @SerializedName("background_color")
    public String backgroundColor = "#090300";
    @SerializedName("background_opacity")
    public float backgroundOpacity = 0.7f;
    @SerializedName("font_bold")
    public int fontBold;
    @SerializedName("display_mode")
    public String displayMode = "roll";
    @SerializedName("display_roll_duration")
    public int displayRollDuration = 30;
    @SerializedName("display_blink_duration")
    public int displayBlinkDuration = 3;
    @SerializedName("type")
    public int type;

    /**
     * Gson can use this no-argument constructor, so the field initializers apply to keys missing
     * from the JSON.
     */
    private LPHorseLamp() {
    }

    public LPHorseLamp(String value) {
        this.value = value;
    }

    /**
     * Other fields keep their initializer defaults.
     */
    public LPHorseLamp(String value, int fontSize,  String color) {
        this.value = value;
        this.fontSize = fontSize;
        this.color = color;
    }
}
