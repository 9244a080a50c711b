/*
 * Implemented by BaseLayer, which moves a window's view into itself and ignores repeated adds.
 */
package com.baijiayun.liveuibase.base;

/**
 * A layer of the room screen that holds windows.
 */
public interface ILayer {
    void addWindow(IWindow window);

    void removeWindow(IWindow window);
}
