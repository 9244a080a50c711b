/*
 * Layers and windows cast their context or listener to this to reach the shared router.
 */
package com.baijiayun.groupclassui.global;

/**
 * What the group class's parts ask of the screen they are in.
 */
public interface RouterListener {
    IRouter getRouter();
}
