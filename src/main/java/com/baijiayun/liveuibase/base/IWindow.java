/*
 * getView is what a layer adds and removes. The moveTo overloads take a position, a position with
 * a z order, another layer, or a layer and a position.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;

/**
 * A window shown in a layer: its view, its place in the layer and how it moves.
 */
public interface IWindow {
    View getView();

    int getOrderInLayer();

    void maximize();

    boolean controllable();

    void moveTo(int x, int y);

    void moveTo(int x, int y, int z);

    void moveTo(ILayer targetLayer);

    void moveTo(ILayer targetLayer, int x, int y);

    void scaleTo(int width, int height);
}
