/*
 * Lists ranked answer details in a RecyclerView and tracks two maps of users keyed by user number.
 * waitPraise holds the rows checked for praise, in check order; awards holds the praise counts per
 * user. A row counts as praised once its award count is above 0, and a praised row cannot be
 * checked. Taps, selectAll and praisedUser update these and refresh the rows, and taps and
 * praisedUser also report the selection state through the callback. The groups list gives the name
 * shown for each row's groupId.
 */
package com.baijiayun.liveuibase.toolbox.answerer.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.liveuibase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fastest right answers of a sheet (rank, name, group, praises). A tap on a row not yet
 * praised checks it for praise; the select callback hears 0 (none), 1 (some) or 2 (all checked),
 * or -1 when nobody is left to praise.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.Holder> {
    private final Context context;
    private final List<LPUserAnswerDetail> rankList = new ArrayList<>();
    /**
     * User numbers checked for praise; the LinkedHashSet keeps the order they were checked in for
     * getWaitPraiseList.
     */
    private final Set<String> waitPraise = new LinkedHashSet<>();
    /**
     * Praise counts per user number, seeded from the award value and raised locally by
     * praisedUser.
     */
    private final Map<String, LPAwardUserInfo> awards = new HashMap<>();
    private final SelectCallback callback;
    private List<LPGroupItem> groups;
    private LPResRoomGroupInfoModel.GroupItem selectedGroup;

    public interface SelectCallback {
        void onSelect(int status);
    }

    public RankingAdapter(Context context, List<LPGroupItem> groups, LPResRoomGroupInfoModel.GroupItem selectedGroup,
                          LPInteractionAwardModel.AwardValue awardValue, SelectCallback callback) {
        this.context = context;
        this.groups = groups;
        this.selectedGroup = selectedGroup;
        this.callback = callback;
        // A null award value leaves the map empty, so every row starts unpraised.
        if (awardValue != null) awards.putAll(awardValue.getRecordAward());
    }

    public void setRankList(List<LPUserAnswerDetail> list) {
        rankList.clear();
        if (list != null) rankList.addAll(list);
        // Checks are cleared with each new list, since they may name users no longer shown.
        waitPraise.clear();
        notifyDataSetChanged();
    }

    /** The answers heard later replace the rows' users' details. */
    public void updateDetail(Map<Object, LPUserAnswerDetail> details) {
        if (details == null) return;
        for (LPUserAnswerDetail row : rankList) {
            // Details are looked up by the row user's number; rows with no match keep their data,
            // and a match goes into the existing row object through its copy method, so positions
            // stay.
            LPUserAnswerDetail detail = details.get(row.user.number);
            if (detail != null) row.copy(detail);
        }
        notifyDataSetChanged();
    }

    public void updateAward(LPInteractionAwardModel.AwardValue awardValue) {
        // Entries are merged: users in the new value get its counts, and others keep theirs.
        if (awardValue != null) awards.putAll(awardValue.getRecordAward());
        notifyDataSetChanged();
    }

    public void updateGroups(List<LPGroupItem> groups, LPResRoomGroupInfoModel.GroupItem selectedGroup) {
        this.groups = groups;
        this.selectedGroup = selectedGroup;
        notifyDataSetChanged();
    }

    /** 0 unchecks all, otherwise checks everyone not yet praised. */
    public void selectAll(int status) {
        // Starts from empty, so status 0 unchecks everything; no callback is made here.
        waitPraise.clear();
        if (status != 0) {
            for (LPUserAnswerDetail row : rankList) {
                // Praised rows are skipped, matching the tap rule that they cannot be checked.
                if (!isPraised(row)) waitPraise.add(row.user.number);
            }
        }
        notifyDataSetChanged();
    }

    public void callBackSelected(int status) {
        if (callback != null) callback.onSelect(status);
    }

    public boolean isPraisedFull() {
        // True for an empty list too, since no row is unpraised.
        for (LPUserAnswerDetail row : rankList) {
            if (!isPraised(row)) return false;
        }
        return true;
    }

    public List<String> getWaitPraiseList() {
        // A copy, so the caller can hold it while the checks change.
        return new ArrayList<>(waitPraise);
    }

    public void praisedUser(String userNumber) {
        waitPraise.remove(userNumber);
        LPAwardUserInfo info = awards.get(userNumber);
        // The count goes up by one from the stored value (1 if none), and the typeCount is carried
        // over; e.g. count 2 becomes 3.
        awards.put(userNumber, new LPAwardUserInfo(info == null ? 1 : info.count + 1, info == null ? null : info.typeCount));
        notifyDataSetChanged();
        // -1 when every row is now praised, otherwise 0.
        callBackSelected(isPraisedFull() ? -1 : 0);
    }

    public void reset() {
        // Awards and groups are kept; only the rows and checks go.
        rankList.clear();
        waitPraise.clear();
        notifyDataSetChanged();
    }

    private boolean isPraised(LPUserAnswerDetail row) {
        LPAwardUserInfo info = awards.get(row.user.number);
        return info != null && info.count > 0;
    }

    /**
     * Empty string when no group matches or the matching group has no model.
     */
    private String groupName(int groupId) {
        if (groups != null) {
            for (LPGroupItem group : groups) {
                if (group.id == groupId && group.groupItemModel != null) return group.groupItemModel.name;
            }
        }
        return "";
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.uibase_item_responder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LPUserAnswerDetail row = rankList.get(position);
        LPAwardUserInfo info = awards.get(row.user.number);
        holder.rank.setText(String.valueOf(position + 1));
        holder.name.setText(row.user.name);
        holder.group.setText(groupName(row.user.groupId));
        holder.praise.setText(info == null ? "0" : String.valueOf(info.count));
        // The selected state shows whether the row is checked.
        holder.itemView.setSelected(waitPraise.contains(row.user.number));
        holder.itemView.setOnClickListener(v -> {
            // Taps on praised rows are ignored.
            if (isPraised(row)) return;
            // Toggles: remove succeeds for a checked row, otherwise the row is added.
            if (!waitPraise.remove(row.user.number)) waitPraise.add(row.user.number);
            // The position is read at tap time, since the holder may have moved since it was
            // bound.
            notifyItemChanged(holder.getAdapterPosition());
            int left = 0;
            // left counts the rows still unpraised, the ones that can be checked.
            for (LPUserAnswerDetail r : rankList) if (!isPraised(r)) left++;
            // 0 when none is checked, 2 when all unpraised rows are checked, else 1; e.g. 5 rows
            // with 2 praised and 3 checked gives 2.
            callBackSelected(waitPraise.isEmpty() ? 0 : waitPraise.size() == left ? 2 : 1);
        });
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank, name, group, praise;

        Holder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_serial_number);
            name = itemView.findViewById(R.id.tv_responder_username);
            group = itemView.findViewById(R.id.tv_responder_group_name);
            praise = itemView.findViewById(R.id.tv_responder_count);
        }
    }
}
