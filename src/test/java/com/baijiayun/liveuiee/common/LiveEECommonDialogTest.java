/*
 * Checks the grid dialog built by LiveEECommonDialog from a list of CommonModel entries. Each test
 * builds an activity, shows the dialog with a listener that records every type it is handed, and
 * then lays the grid out by hand. Laying it out makes its entries exist as child views that can be
 * read and tapped. A tap on an entry with a type passes that type to the listener and closes the
 * dialog. A tap on an entry without a type only closes it.
 */
package com.baijiayun.liveuiee.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuiee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The EE room's grid dialog (function menu, share panel): what a tap hands on. */
@RunWith(RobolectricTestRunner.class)
public class LiveEECommonDialogTest {
    private FragmentActivity activity;
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any dialog is shown, so the dialog's views are inflated under
        // it.
        activity.setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
    }

    /**
     * A null type leaves the model's type unset, which the second test needs. The corner text is
     * always "new", and only the flag decides whether the corner badge shows.
     */
    private static CommonModel model(Integer type, String title, boolean corner) {
        CommonModel model = new CommonModel();
        if (type != null) model.setType(type);
        model.setTitle(title);
        model.setIconRes(R.drawable.bjy_ee_ic_menu);
        model.setCornerText("new");
        model.setHasCorner(corner);
        return model;
    }

    /**
     * The listener appends each type it receives to the shared clicked list. Idling the main
     * looper lets the fragment transaction and the dialog's view creation run. The grid is then
     * measured at exactly 1080 wide and at most 1920 high, and laid out at that size. Without this
     * layout the RecyclerView would have no children, and item would return null.
     */
    private LiveEECommonDialog show(ArrayList<CommonModel> models) {
        LiveEECommonDialog dialog = LiveEECommonDialog.newInstance(models, "Menu");
        dialog.setCommonClickListener(clicked::add);
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.getDialog().findViewById(R.id.common_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return dialog;
    }

    /**
     * getChildAt counts laid-out children, so this index matches the entry's position only while
     * every entry fits on screen, as it does with one or two entries.
     */
    private static View item(LiveEECommonDialog dialog, int position) {
        RecyclerView grid = dialog.getDialog().findViewById(R.id.common_recycler);
        return grid.getChildAt(position);
    }

    @Test
    public void showsTheEntriesAndATapHandsOnItsTypeAndCloses() {
        ArrayList<CommonModel> models = new ArrayList<>();
        models.add(model(0, "Notice", false));
        models.add(model(5, "Points", true));
        LiveEECommonDialog dialog = show(models);

        assertEquals("Menu", ((TextView) dialog.getDialog().findViewById(R.id.tv_window_title)).getText().toString());
        assertEquals("Points", ((TextView) item(dialog, 1).findViewById(R.id.item_common_title)).getText().toString());
        assertEquals(View.GONE, item(dialog, 0).findViewById(R.id.item_common_corner).getVisibility());
        assertEquals(View.VISIBLE, item(dialog, 1).findViewById(R.id.item_common_corner).getVisibility());

        // The looper is idled after the tap so the dismissal has completed before isAdded is
        // checked.
        item(dialog, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5), clicked);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anEntryWithoutATypeOnlyCloses() {
        ArrayList<CommonModel> models = new ArrayList<>();
        models.add(model(null, "Nothing", false));
        LiveEECommonDialog dialog = show(models);

        // The entry was built with a null type, so the listener must never be called, yet the
        // dialog still closes.
        item(dialog, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked.isEmpty());
        assertFalse(dialog.isAdded());
    }
}
