/*
 * Checks, under Robolectric, how the camera settings layout's quality and open switches move
 * between options. A listener set through Query on the quality switch hears each click's new
 * position, setCheckedStatus reports only when its notify flag is set, and a thumb drag ends in
 * the same position change a click makes. The positions follow MultiSwitchCompat's rule that only
 * position 0 is checked.
 */
package com.baijiayun.liveuibase.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.Query;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingCameraBinding;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A settings row's switch, as the settings windows use it through Query: position 0 is "on", a
 * click moves to the next option and tells the listener, and setCheckedStatus tells it only when
 * asked.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchTest {

    @Test
    public void clicksCycleOptionsAndStatusSetsPositionZeroForTrue() {
        // The AppCompat theme wrapper lets the layout's AppCompat widgets inflate from a plain
        // application context.
        BjyBaseLayoutSettingCameraBinding binding = BjyBaseLayoutSettingCameraBinding.inflate(LayoutInflater.from(
                new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), androidx.appcompat.R.style.Theme_AppCompat_Light)));
        SettingSwitch quality = binding.bjyBaseSettingCameraQualitySwitch;
        List<Integer> heard = new ArrayList<>();
        Query.with(binding.getRoot()).id(R.id.bjy_base_setting_camera_quality_switch)
                .setOnCheckedChangeListener((view, position) -> heard.add(position));

        quality.setSubOptionList(Arrays.asList("360p", "720p", "1080p"));
        // Position 1 of three: the text becomes its label, and the switch is unchecked because
        // only position 0 is checked.
        quality.setCheckedPosition(1);
        assertEquals("720p", quality.getText().toString());
        assertFalse(quality.isChecked());
        // Each click steps modulo three, 1 to 2 and then 2 to 0, so the listener hears 2 and then
        // 0, and the text goes back to the first label.
        quality.performClick();
        quality.performClick();
        assertEquals(Arrays.asList(2, 0), heard);
        assertTrue(quality.isChecked());
        assertEquals("360p", quality.getText().toString());

        SettingSwitch open = binding.bjyBaseSettingCameraOpenSwitch;
        List<Integer> openHeard = new ArrayList<>();
        // The cast selects the position listener rather than the base switch's checked listener.
        open.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (view, position) -> openHeard.add(position));
        // With no option list there are two positions. This call unchecks without notifying, the
        // notifying call then adds 0, and the click steps (0+1)%2 to 1.
        open.setCheckedStatus(false);
        assertFalse(open.isChecked());
        open.setCheckedStatus(true, true);
        assertTrue(open.isChecked());
        open.performClick();
        assertEquals(Arrays.asList(0, 1), openHeard);

        // Dragging the thumb to the other side moves the switch as a click does.
        open.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        open.layout(0, 0, open.getMeasuredWidth(), open.getMeasuredHeight());
        float y = open.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts near the left edge, moves right in ten equal steps and lifts at the
        // right edge, so the thumb ends on the checked side and position 0 is reported again.
        open.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int step = 1; step <= 10; step++) {
            open.onTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, 2 + step * open.getWidth() / 10f, y, 0));
        }
        open.onTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, open.getWidth(), y, 0));
        assertTrue(open.isChecked());
        assertEquals(Arrays.asList(0, 1, 0), openHeard);
    }
}
