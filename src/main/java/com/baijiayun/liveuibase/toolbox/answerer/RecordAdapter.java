/*
 * Fills one row of the uibase_item_responder layout for each student's answer detail, turning
 * answer indices into letters.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;

import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseAdapter;
import com.baijiayun.liveuibase.base.ViewHolder;

import java.util.List;

/** The detail page of a sheet: each student and the options they chose (A, B...; none: "-"). */
class RecordAdapter extends BaseAdapter<LPUserAnswerDetail> {
    RecordAdapter(Context context, List<LPUserAnswerDetail> data) {
        super(context, R.layout.uibase_item_responder, data);
    }

    @Override
    public void convert(ViewHolder helper, LPUserAnswerDetail item, int position) {
        StringBuilder answers = new StringBuilder();
        if (item.answers != null) {
            // Index 0 is A, 1 is B and so on; e.g. answers [0, 2] print AC, and null or empty
            // answers print -.
            for (int answer : item.answers) answers.append((char) ('A' + answer));
        }
        helper.setText(R.id.tv_serial_number, String.valueOf(position + 1));
        // A row without a user shows an empty name.
        helper.setText(R.id.tv_responder_username, item.user == null ? "" : item.user.name);
        helper.setText(R.id.tv_responder_group_name, answers.length() == 0 ? "-" : answers);
        // The layout's count field is left blank in this list.
        helper.setText(R.id.tv_responder_count, "");
    }
}
