/*
 * Shows a CommonDialog on a set-up AppCompat activity and clicks its buttons. The tests check
 * which buttons each choice mode shows, and that each click passes its DialogInterface button
 * constant to its listener before the dialog closes.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void buttonsCallTheirListenersThenDismiss() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.ChoiceMode.Double_Red)
                .setMainDisplayText("End the answer sheet?")
                .setNegative("Cancel", (d, which) -> clicks.add(which))
                .setPositive("End", (d, which) -> clicks.add(which));
        dialog.show();
        View blue = dialog.findViewById(R.id.bjysc_base_dialog_positive_blue);
        // Double_Red shows the red positive button and hides the blue one.
        assertEquals(View.GONE, blue.getVisibility());
        dialog.findViewById(R.id.bjysc_base_dialog_positive_red).performClick();
        // The looper is idled after the red click before isShowing is read. The negative click
        // below is checked without an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The dismissed dialog can be shown again, and its listeners still work.
        dialog.show();
        dialog.findViewById(R.id.bjysc_base_dialog_negative).performClick();
        // Listeners get the DialogInterface constants in click order: positive first, then
        // negative.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleModesShowNoNegativeButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.ChoiceMode.Single_Blue)
                .setNegative("Cancel", null)
                .setPositive("OK", null);
        dialog.show();
        // Single_Blue hides the negative button even though one was set.
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_negative).getVisibility());
        // The subtitle stays hidden when none was given.
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_subtitle).getVisibility());
        // A null listener still lets the blue button dismiss the dialog.
        dialog.findViewById(R.id.bjysc_base_dialog_positive_blue).performClick();
        assertFalse(dialog.isShowing());
    }
}
