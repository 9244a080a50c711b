/*
 * A ViewfinderView from the ZXing embedded scanner library, subclassed only to expose the XML
 * constructor so a layout can name this class. All drawing is left to the base class.
 */
package com.baijiayun.liveuibase.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * The viewfinder of the scan screen's custom scanner layout.
 */
public class CustomViewfinderView extends ViewfinderView {
    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
