/*
 * Gson fills the emoji list from the expressions array. Each entry exposes its JSON fields through
 * IExpressionModel, so code that shows emoji can depend on the interface instead of this class.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.imodels.IExpressionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The emoji set of a class.
 */
public class ExpressionData {
    @SerializedName("expressions")
    public List<ExpressionModel> expressions;

    public static class ExpressionModel implements IExpressionModel {
        @SerializedName("key")
        public String key;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;

        @Override
        public String getBoxName() {
            // The key field serves as the box name, the text that stands for this emoji in a
            // message.
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
