/*
 * Plain holder whose view stays null until the app assigns one.
 */
package org.jaltavia.sdk.model.input;

import android.view.View;

/**
 * Screen share settings: the floating view shown while the screen is captured.
 */
public class BRTCScreenShareConfig {
    public View floatingView;
}
