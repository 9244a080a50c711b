/*
 * Shows a list of outline rows in a panel that can be toggled, highlights the row that matches the
 * current playback position, and asks for a seek when a row is tapped. Custom event -80029
 * replaces roomOutlineBeanList, and the inner adapter reads that list directly, so every
 * replacement must be followed by a notify call. Custom event -80031 carries doc_id and
 * offset_timestamp_ms and moves the selection. Component events -80023 and -80034 show or hide the
 * panel. Tapping a row of a type other than 0 stores its offset in mSeekProgress.
 * mSeekEventRunnable then sends that offset through requestSeek after 300 ms, and the row is
 * selected after 400 ms.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.resource.bitmap.RoundedCorners;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomOutlineComponent extends BaseComponent {


    /**
     * This is the panel wrapper that the menu events show and hide, and it is also the view used
     * to post the delayed seek and selection work.
     */
    private RelativeLayout rlPPTRvContainer;
    private RecyclerView rvPPTContainer;
    /**
     * The adapter is created once in the constructor but is attached to rvPPTContainer only when
     * the panel is shown by the toggle.
     */
    private PPTListAdapter pptListAdapter;
    /**
     * The list is shared with the adapter for row count, view type and binding, and it starts
     * empty so the list has no rows before event -80029.
     */
    private List<RoomOutlineBean> roomOutlineBeanList = new ArrayList<>();
    /**
     * This holds the seek target in whole seconds, set on each tap; the initial -1 makes
     * mSeekEventRunnable do nothing.
     */
    private int mSeekProgress = -1;
    private int lastIndex = -1;//当前选中项的索引

    public RoomOutlineComponent(Context context) {
        super(context);

        // initAdapter runs before any event can arrive, so pptListAdapter is set when the event
        // handlers call notify on it.
        initView();
        initAdapter();
    }

    @Override
    protected View onCreateComponentView(@NonNull Context context) {
        // The layout is inflated without a parent, and initView looks up the RecyclerView and its
        // container inside it.
        return View.inflate(context, R.layout.bjy_pb_layout_room_outline_component, null);
    }

    private void initView() {
        rvPPTContainer = (RecyclerView) findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        rlPPTRvContainer = (RelativeLayout) findViewById(R.id.bjplayer_rl_room_outline_container);
        // LinearLayoutManager defaults to a vertical list.
        rvPPTContainer.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onCustomEvent(int key, Bundle bundle) {
        super.onCustomEvent(key, bundle);
        switch (key) {
            // A row matches when its type is not 0, its doc id equals doc_id, its millisecond
            // offset is within 1000 ms of offset_timestamp_ms, and it is not already the selected
            // row; for example, offset 61200 matches event 60500 (difference 700) but not 62300
            // (difference 1100).
            case -80031:
                String runtimeDocId = bundle.getString("doc_id");
                int offsetTimestampMs = bundle.getInt("offset_timestamp_ms");
                boolean shouldUpdate = false;
                // Every row is scanned and lastIndex changes inside the loop, so a later match in
                // the same pass takes the selection from an earlier one.
                for (int i = 0; i < roomOutlineBeanList.size(); i++) {
                    if (roomOutlineBeanList.get(i).getType() != 0 &&
                            TextUtils.equals(roomOutlineBeanList.get(i).getDocId(), runtimeDocId) &&
                            Math.abs(roomOutlineBeanList.get(i).getOffsetTimeStampMs() - offsetTimestampMs) < 1000
                            //两次索引不同的时候
                            && lastIndex != i) {
                        roomOutlineBeanList.get(i).setSelected(true);
                        pptListAdapter.notifyItemChanged(i);
                        //上次索引不为-1
                        if (lastIndex != -1) {
                            roomOutlineBeanList.get(lastIndex).setSelected(false);
                            pptListAdapter.notifyItemChanged(lastIndex);
                        }
                        lastIndex = i;
                        shouldUpdate = true;
                    }
                }
                // With no new match, the current selection stays if it belongs to the same
                // document and is cleared only when the event names a different doc id.
                if (!shouldUpdate) {
                    //上次索引不为-1 且索引对应项的docid不同  就取消选中索引对应项
                    if (lastIndex != -1 && !roomOutlineBeanList.get(lastIndex).getDocId().equals(runtimeDocId)) {
                        roomOutlineBeanList.get(lastIndex).setSelected(false);
                        pptListAdapter.notifyItemChanged(lastIndex);
                        lastIndex = -1;
                    }
                }

                break;
            case -80029:
                // The list is replaced, not merged, and its selection goes with it.
                roomOutlineBeanList = (List<RoomOutlineBean>) bundle.getSerializable("room_outline_data");
                lastIndex = -1;
                if (pptListAdapter != null) {
                    pptListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onComponentEvent(int key, Bundle bundle) {
        super.onComponentEvent(key, bundle);
        switch (key) {
            // The default of -1 matches neither inner case, so a bundle without req_toggle_menu
            // changes nothing.
            case -80023:
                int menuId = bundle.getInt("req_toggle_menu", -1);
                switch (menuId) {
                    case -80030:
                        // The panel becomes visible when it is gone or when the adapter is not yet
                        // attached, and is hidden otherwise; so the first toggle always shows the
                        // list, and the next one hides it.
                        rlPPTRvContainer.setVisibility(rlPPTRvContainer.getVisibility() == View.GONE
                                || rvPPTContainer.getAdapter() != pptListAdapter ?
                                View.VISIBLE : View.GONE);

                        if (rlPPTRvContainer.getVisibility() == View.VISIBLE) {
                            // Attaching here means the rows are first bound only when the panel is
                            // opened.
                            rvPPTContainer.setAdapter(pptListAdapter);
                        }

                        break;
                    case -80027:
                        rlPPTRvContainer.setVisibility(View.GONE);
                        break;
                }
                break;
            case -80034:
                // Event -80034 hides the panel without detaching the adapter, so the next toggle
                // shows it again.
                rlPPTRvContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The view type is the bean's type; type 0 rows show only a document name, and every other
     * type shows text, time, selection background and thumbnail.
     */
    class PPTListAdapter extends RecyclerView.Adapter<PPTListAdapter.PPTListViewHolder> {
        Context context;

        PPTListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public PPTListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Only view type 0 gets the name layout, and every other type shares the text-row
            // layout.
            View itemView = i == 0 ? LayoutInflater.from(context)
                    .inflate(R.layout.bjy_pb_player_item_ppt_room_outline, viewGroup, false) :
                    LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_room_outline_text, viewGroup, false);
            return new PPTListViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PPTListViewHolder holder, int position) {
            // Type 0 rows get no click listener, so tapping them neither seeks nor selects.
            if (roomOutlineBeanList.get(position).getType() == 0) {
                holder.tvPPTName.setText(roomOutlineBeanList.get(position).getDocName());
            } else {
                holder.tvPageText.setText(roomOutlineBeanList.get(position).getText());
                // A positive millisecond offset is formatted with formatDurationMs, and otherwise
                // the other offset field goes through formatDuration.
                holder.tvPageTime.setText(roomOutlineBeanList.get(position).getOffsetTimeStampMs() > 0 ? VideoPlayerUtils.formatDurationMs(roomOutlineBeanList.get(position).getOffsetTimeStampMs()) :
                        VideoPlayerUtils.formatDuration(roomOutlineBeanList.get(position).getOffsetTimeStamp()));

                // The selected flag set by event -80031 or by a tap chooses the background.
                if (roomOutlineBeanList.get(position).isSelected()) {
                    holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_selected);
                } else {
                    holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_normal);
                }
                holder.tvPageText.setTextColor(context.getResources().getColor(R.color.live_white));
                holder.tvPageTime.setTextColor(context.getResources().getColor(R.color.live_white));
                // The tag records the bean bound now, and the placeholder is shown until its
                // thumbnail arrives.
                holder.ivPage.setTag(roomOutlineBeanList.get(position).hashCode());
                holder.placeHolder.setVisibility(View.VISIBLE);
                holder.ivPage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(roomOutlineBeanList.get(position).getPageUrl())) {
                    // A 0.1-scale thumbnail loads first, with corners rounded to 12 dp converted
                    // to pixels.
                    Glide.with(context).asBitmap().load(roomOutlineBeanList.get(position).getPageUrl()).thumbnail(0.1f).
                            apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dip2px(context, 12)))).
                            into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The bitmap is applied only if the tag still equals the hash
                                    // of the bean at this position, so a late load does not
                                    // overwrite a holder that has been rebound to another row.
                                    if (holder.ivPage.getTag().equals(roomOutlineBeanList.get(position).hashCode())) {
                                        holder.placeHolder.setVisibility(View.GONE);
                                        holder.ivPage.setVisibility(View.VISIBLE);
                                        holder.ivPage.setImageBitmap(resource);
                                    }
                                }
                            });
                } else {
                    // Without a page URL, both the placeholder and the image stay hidden.
                    holder.placeHolder.setVisibility(View.GONE);
                    holder.ivPage.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(v ->
                {
                    // Rounds up to whole seconds, so 61200 ms becomes 62 s.
                    // Rows without a positive millisecond offset use the other offset field, as shown.
                    mSeekProgress = roomOutlineBeanList.get(position).getOffsetTimeStampMs() > 0 ?
                            (int) Math.ceil(roomOutlineBeanList.get(position).getOffsetTimeStampMs() / 1000.) :
                            (int) roomOutlineBeanList.get(position).getOffsetTimeStamp();
                    // Removing the pending runnable first means several taps within 300 ms produce
                    // a single seek, using the offset of the last tap.
                    rlPPTRvContainer.removeCallbacks(mSeekEventRunnable);
                    rlPPTRvContainer.postDelayed(mSeekEventRunnable, 300);
                    // The selection change runs after the seek is posted and follows the same
                    // rules as event -80031: nothing happens if the row is already selected, and
                    // otherwise the previous row is cleared.
                    rlPPTRvContainer.postDelayed(() -> {
                        if (lastIndex != position) {
                            roomOutlineBeanList.get(position).setSelected(true);
                            pptListAdapter.notifyItemChanged(position);
                            //上次索引不为-1
                            if (lastIndex != -1) {
                                roomOutlineBeanList.get(lastIndex).setSelected(false);
                                pptListAdapter.notifyItemChanged(lastIndex);
                            }
                            lastIndex = position;
                        }
                    }, 400);
                });
            }
        }

        @Override
        public int getItemCount() {
            return roomOutlineBeanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The bean type is passed to onCreateViewHolder as its view type argument.
            return roomOutlineBeanList.get(position).getType();
        }

        /**
         * One holder class serves both layouts; onBindViewHolder uses tvPPTName only for type 0
         * and uses the other views only for other types.
         */
        class PPTListViewHolder extends RecyclerView.ViewHolder {
            TextView tvPPTName, tvPageText, tvPageTime;
            RelativeLayout container;
            ImageView ivPage;
            LinearLayout placeHolder;

            PPTListViewHolder(View itemView) {
                super(itemView);
                tvPPTName = itemView.findViewById(R.id.bjplayer_tv_ppt_name);
                tvPageText = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_name);
                tvPageTime = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_time);
                container = itemView.findViewById(R.id.bjplayer_ppt_room_out_line_item_container);
                ivPage = itemView.findViewById(R.id.bjplayer_iv_ppt_room_outline_page);
                placeHolder = itemView.findViewById(R.id.bjplayer_ppt_place_holder);
            }
        }

    }

    private void initAdapter() {
        pptListAdapter = new PPTListAdapter(getContext());
    }

    /**
     * The runnable reads mSeekProgress when it runs rather than when it is posted, and it sends
     * the value under int_data in a bundle taken from BundlePool.
     */
    private Runnable mSeekEventRunnable = () -> {
        if (mSeekProgress < 0) {
            return;
        }
        Bundle data = BundlePool.obtain();
        data.putInt("int_data", mSeekProgress);
        requestSeek(data);
    };

    @Override
    protected void setKey() {
        key = "room_outline_component";
    }

}
