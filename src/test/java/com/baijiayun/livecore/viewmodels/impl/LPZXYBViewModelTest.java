/*
 * Tests the handwriting-board view model from scan through connect to close. The test sets static
 * board state on ZXYBSDK before the teacher enters. The view model then scans and finds the board,
 * fails on an unknown address, and connects to the attached one. It keeps that board as a recent
 * device and forgets it on close. ZXYBSDK's board and connectType are static, so each test sets
 * them first and detachBoard resets them afterward.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android_serialport_api.ZXYBSDK;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;

/** The handwriting board through LiveRoom.getZXYBVM(), with a board the test attaches to the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LPZXYBViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();

    @After
    public void detachBoard() {
        // The board and connectType live in static fields, so they are reset after each test;
        // otherwise a later test in the same process would start with this board still attached.
        ZXYBSDK.attachBoard(null, null);
        ZXYBSDK.connectType = 0;
    }

    @Test
    public void theBoardConnectsAndItsStatusReachesTheObserver() throws Exception {
        ZXYBSDK.attachBoard("ZXY-7", "AA:BB:CC");
        ZXYBSDK.connectType = 1;
        ZXYBVM board = room.teacher().getZXYBVM();
        assertTrue(board.enableUseHandWritingBoard());
        board.initZXYB(RuntimeEnvironment.getApplication());
        // Both observers subscribe before startScan. found.values().get(0) is read right after
        // startScan with no looper run, so the scan result must arrive synchronously.
        TestObserver<BleDevice> found = board.getObservableOfScanDevice().test();
        TestObserver<LPConstants.ZXYBConnectStatus> status = board.getObservableOfConnectStatus().test();

        board.startScan();
        assertEquals("ZXY-7", found.values().get(0).getName());
        // An address other than the attached board's gives CONNECT_STATUS_FAIL before the real
        // connect gives SUCCESS; assertValues checks exactly these two values in this order.
        board.connectZXYB("00:00:00");
        board.connectZXYB("AA:BB:CC");

        status.assertValues(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL, LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
        assertEquals("ZXY-7", board.getConnectedDevice().bleName);
        List<LPBleDevice> recent = board.getRecentBleDevices();
        // The recent list holds exactly one entry, the connected board's address, and that entry
        // carries the success status.
        assertEquals(List.of("AA:BB:CC"), recent.stream().map(device -> device.address).collect(Collectors.toList()));
        assertEquals(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS, recent.get(0).status);
        // Another room's view model finds the device among the recent ones.
        assertEquals(recent, room.teacher().getZXYBVM().getRecentBleDevices());

        board.closeZXYB();
        // After closeZXYB the status is back to CONNECT_STATUS_UNKOWN and the recent list is
        // empty.
        assertEquals(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN, board.getConnectStatus());
        assertTrue(board.getRecentBleDevices().isEmpty());
    }
}
