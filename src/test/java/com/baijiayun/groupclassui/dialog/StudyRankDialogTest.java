/*
 * Enters the room as a teacher and then a student through the GroupClassRoom rule, opens the
 * study-time ranking from the student's bar and waits for the dialog to fill. Each step is awaited
 * in order: the fragment by its class-name tag, then its view, then an adapter with both users.
 * await retries until its supplier gives a non-null or true result. The rows are then built from
 * the adapter to check that the names appear teacher first.
 */
package com.baijiayun.groupclassui.dialog;

import static com.baijiayun.groupclassui.global.GroupClassRoom.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.GroupClassRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The study-time ranking, opened from the room's bar before any ranking came. */
@RunWith(RobolectricTestRunner.class)
public class StudyRankDialogTest {
    @Rule
    public GroupClassRoom room = new GroupClassRoom();

    @Test
    public void theRoomsRankingFillsTheDialogOpenedEmpty() throws Exception {
        // The teacher enters first, so the ranking holds two users once the student is in.
        room.enter("t3001", "Ms Li");
        GroupClassActivity student = room.enter("s3001", "Zhao");

        student.findViewById(R.id.bjy_group_rank_btn).performClick();
        StudyRankDialog dialog = await(() -> (StudyRankDialog) student.getSupportFragmentManager()
                .findFragmentByTag(StudyRankDialog.class.getSimpleName()));
        View content = await(dialog::getView);
        ListView list = content.findViewById(R.id.listView);
        // The dialog opens with no ranking; this waits until the room's ranking arrives and the
        // adapter holds both entries.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, content.findViewById(R.id.layoutEmpty).getVisibility());

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tvStudyUserName)).getText().toString());
        }
        assertEquals(List.of("Ms Li", "Zhao"), names);
    }
}
