/*
 * Lets the UI show emoji through three getters; ExpressionData.ExpressionModel implements them
 * from JSON.
 */
package com.baijiayun.playback.bean.models.imodels;

/**
 * An emoji: the text it stands for in a message ("[smile]"), its name and its picture.
 */
public interface IExpressionModel {
    String getBoxName();

    String getName();

    String getUrl();
}
