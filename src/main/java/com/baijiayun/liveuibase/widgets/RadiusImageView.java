/*
 * Clips the image to a rounded rectangle through the view's outline, using the radius from the
 * common dimension resource.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

/** An image with rounded corners (the common corner radius). */
public class RadiusImageView extends AppCompatImageView {
    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here, in pixels. The outline reads the view's width and height each time it is
        // built.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the outline would only shape the shadow, not the drawn
        // image.
        setClipToOutline(true);
    }
}
