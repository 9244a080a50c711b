package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants.ZXYBConnectStatus;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.UibaseBluetoothDividerBinding;
import com.baijiayun.liveuibase.databinding.UibaseBluetoothItemBinding;
import com.baijiayun.liveuibase.databinding.UibaseBluetoothListDialogBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The writing boards to pair, for any room: those paired before (latest first), then a row that
 * turns while a Bluetooth scan runs, then the boards the scan finds. Each shows its state; a tap
 * connects it. The scan runs while the dialog shows.
 */
public class BluetoothListDialog extends BaseDialog {
    private static final int TYPE_DEVICE = 0, TYPE_SCAN = 1;
    private final ZXYBVM board;
    private final List<LPBleDevice> recent = new ArrayList<>();
    private final List<LPBleDevice> found = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new DeviceAdapter();
    private boolean scanning;
    /** The board last tapped, until the board's answer comes. */
    private LPBleDevice connecting;

    public BluetoothListDialog(Context context, ZXYBVM board) {
        super(context, 0);
        this.board = board;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bjy_base_ble_writing_board);
        UibaseBluetoothListDialogBinding binding = UibaseBluetoothListDialogBinding.inflate(LayoutInflater.from(getContext()));
        binding.baseBluetoothRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.baseBluetoothRecyclerView.setAdapter(adapter);
        setContentView(binding.getRoot());
    }

    @Override
    protected void onStart() {
        super.onStart();
        board.initZXYB(getContext());
        recent.clear();
        recent.addAll(board.getRecentBleDevices());
        disposables.add(board.getObservableOfScanStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(on -> {
            scanning = on;
            adapter.notifyDataSetChanged();
        }));
        disposables.add(board.getObservableOfScanDevice().observeOn(AndroidSchedulers.mainThread()).subscribe(device -> {
            LPBleDevice seen = new LPBleDevice(device.getAddress(), device.getName());
            if (!recent.contains(seen) && !found.contains(seen)) {
                found.add(seen);
                adapter.notifyDataSetChanged();
            }
        }));
        disposables.add(board.getObservableOfConnectStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
            if (connecting != null && status != ZXYBConnectStatus.CONNECT_STATUS_UNKOWN) {
                for (LPBleDevice device : devices()) {
                    device.status = device.equals(connecting) ? status
                            : status == ZXYBConnectStatus.CONNECT_STATUS_SUCCESS ? ZXYBConnectStatus.CONNECT_STATUS_UNIT : device.status;
                }
                connecting = null;
            }
            adapter.notifyDataSetChanged();
        }));
        board.startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        board.stopScan();
        disposables.clear();
        connecting = null;
    }

    private List<LPBleDevice> devices() {
        List<LPBleDevice> all = new ArrayList<>(recent);
        all.addAll(found);
        return all;
    }

    private void connect(LPBleDevice device) {
        if (connecting != null || device.status == ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) return;
        connecting = device;
        adapter.notifyDataSetChanged();
        board.connectZXYB(device.address);
    }

    private int statusText(LPBleDevice device) {
        if (device == connecting) return R.string.bjy_base_ble_connecting;
        switch (device.status) {
            case CONNECT_STATUS_SUCCESS:
                return R.string.bjy_base_ble_connected;
            case CONNECT_STATUS_FAIL:
                return R.string.bjy_base_ble_connect_fail;
            default:
                return R.string.bjy_base_ble_connect;
        }
    }

    /** The recent boards, the scan row, the boards found. */
    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position == recent.size() ? TYPE_SCAN : TYPE_DEVICE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = viewType == TYPE_SCAN ? UibaseBluetoothDividerBinding.inflate(inflater, parent, false).getRoot()
                    : UibaseBluetoothItemBinding.inflate(inflater, parent, false).getRoot();
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_SCAN) {
                UibaseBluetoothDividerBinding.bind(holder.itemView).windowCourseWareLoading.setVisibility(scanning ? View.VISIBLE : View.INVISIBLE);
                return;
            }
            LPBleDevice device = position < recent.size() ? recent.get(position) : found.get(position - recent.size() - 1);
            UibaseBluetoothItemBinding item = UibaseBluetoothItemBinding.bind(holder.itemView);
            item.uiBaseBleDeviceName.setText(device.name);
            item.uiBaseBleDeviceStatusTv.setText(statusText(device));
            item.uiBaseBleDeviceStatusIv.setEnabled(device.status == ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
            holder.itemView.setOnClickListener(v -> connect(device));
        }

        @Override
        public int getItemCount() {
            return recent.size() + 1 + found.size();
        }
    }
}
