/*
 * Overlays one red packet for a student. show adds the fragment over the activity content, passing
 * the room and the packet in fields. onViewCreated starts a countdown from the packet's duration
 * and wires the grab button. Either a grab reply or the countdown reaching 0 with no reply leads
 * to showResult, which hides the grab button, shows the outcome and requests the ranking for
 * showRank. All subscriptions sit in one CompositeDisposable that onDestroyView clears.
 */
package com.baijiayun.liveuibase.toolbox.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRedPacketGrabModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A red packet the teacher sent, as a student sees it over the room: the seconds left to grab it
 * and the grab button. A grab asks the room server, which answers with the points got (or none when
 * the packet is empty or over); then the ranking of who got what shows, as it does when the time
 * is up. The close button takes it away.
 */
public class RedPacketFragment extends Fragment {
    /**
     * These fields are set only by show and never saved in arguments, so a recreated fragment has
     * them null.
     */
    private LiveRoom liveRoom;
    private LPRedPacketModel redPacket;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView countdownView, grabView, resultView;
    private LinearLayout rankView;

    /** Shows the red packet over the activity's content. */
    public static RedPacketFragment show(FragmentActivity activity, LiveRoom liveRoom, LPRedPacketModel redPacket) {
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.liveRoom = liveRoom;
        fragment.redPacket = redPacket;
        // The fragment is added over android.R.id.content, and commitAllowingStateLoss lets it
        // show even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uibase_fragment_red_packet, container, false);
        // The card is drawn as a 12 dp rounded rectangle in the packet's background color.
        view.findViewById(R.id.red_packet_card).setBackground(new DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(inflater.getContext(), 12f)).solidColor(ContextCompat.getColor(inflater.getContext(), R.color.base_red_packet_bg)).build());
        countdownView = view.findViewById(R.id.red_packet_countdown);
        grabView = view.findViewById(R.id.red_packet_grab);
        grabView.setBackground(new DrawableBuilder().oval().solidColor(ContextCompat.getColor(inflater.getContext(), R.color.base_red_packet_gold)).build());
        resultView = view.findViewById(R.id.red_packet_result);
        rankView = view.findViewById(R.id.red_packet_rank);
        view.findViewById(R.id.red_packet_close).setOnClickListener(v -> close());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (liveRoom == null) {
            // Made again by the fragment manager, without its room: nothing to grab.
            close();
            return;
        }
        // The text is set before the countdown's first value, so the full duration shows at once.
        countdownView.setText(getString(R.string.base_red_packet_countdown, redPacket.duration));
        disposables.add(RxUtils.countdown(redPacket.duration).subscribe(left -> {
            countdownView.setText(getString(R.string.base_red_packet_countdown, left));
            // If time is up and the grab button is still visible, no grab reply has arrived, so
            // the missed outcome shows. After a reply the button is gone and this does nothing.
            if (left == 0 && grabView.getVisibility() == View.VISIBLE) showResult(null);
        }));
        grabView.setOnClickListener(v -> {
            // The button is disabled while the request is pending so it can't be tapped again; a
            // failed request enables it again for another try.
            grabView.setEnabled(false);
            disposables.add(liveRoom.getToolBoxVM().requestGrabRedPacket(redPacket.id).subscribe(this::showResult, e -> grabView.setEnabled(true)));
        });
    }

    /** What this student got (null: the time is up), and the ranking. */
    private void showResult(@Nullable LPRedPacketGrabModel grab) {
        grabView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // Only a reply with status 0 counts as a catch: status 0 with score 5 shows the got text
        // with 5. Any other status, or null from the countdown, shows missed.
        resultView.setText(grab != null && grab.status == 0 ? getString(R.string.base_red_packet_got, grab.score)
                : getString(R.string.base_red_packet_missed));
        // The ranking is requested after either outcome, so the rank list appears whether or not
        // this student got points.
        disposables.add(liveRoom.getToolBoxVM().requestRedPacketRankList(redPacket.id).subscribe(this::showRank));
    }

    private void showRank(List<LPRedPacketGrabModel> grabs) {
        // The list is cleared first so a second result doesn't duplicate rows. Rank numbers are
        // 1-based, so the first entry shows 1.
        rankView.removeAllViews();
        for (int i = 0; i < grabs.size(); i++) {
            TextView row = new TextView(requireContext());
            row.setText(getString(R.string.base_red_packet_rank, i + 1, grabs.get(i).userName, grabs.get(i).score));
            row.setTextColor(0xFFFFFFFF);
            rankView.addView(row);
        }
    }

    private void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, stops the countdown and any pending requests while leaving the
        // container usable.
        disposables.clear();
    }
}
