/*
 * Serializable holder for one grid entry: its type, title, icon resource, corner text and a flag
 * for whether the corner shows. The boxed Integer fields stay null until set, and the setters take
 * int, so a getter returns null only for a field that was never set.
 */
package com.baijiayun.liveuiee.common;

import java.io.Serializable;

/**
 * One entry of the grid dialog (LiveEECommonDialog): its type is handed back on a tap.
 */
public class CommonModel implements Serializable {
    private Integer type;
    private String title;
    private Integer iconRes;
    private String cornerText;
    private boolean hasCorner;

    /**
     * Null until setType is called; unboxing the null into an int throws NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getCornerText() {
        return cornerText;
    }

    public void setCornerText(String cornerText) {
        this.cornerText = cornerText;
    }

    public boolean getHasCorner() {
        return hasCorner;
    }

    public void setHasCorner(boolean hasCorner) {
        this.hasCorner = hasCorner;
    }
}
