/*
 * Holds the room's cloud recording status as LiveData, fed on the main thread by the room's status
 * observable. It also sends switch requests back to the same room.
 */
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The room screen's own state: the cloud recording's status (1: recording, 0: stopped), which
 * the room's menu shows and switches. The status is the one the room server answers.
 */
class LiveRoomViewModel : ViewModel() {
    class RecordStatus(val status: Int)

    val recordStatus = MutableLiveData<RecordStatus?>()

    private var liveRoom: LiveRoom? = null
    private var recordStatusDisposable: Disposable? = null

    /** The entered room: the status follows its room server from now on. */
    fun setLiveRoom(room: LiveRoom) {
        liveRoom = room
        // Disposing the previous subscription first keeps one subscription per view model when a
        // room is set again.
        recordStatusDisposable?.dispose()
        recordStatusDisposable = room.observableOfCloudRecordStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { recordStatus.value = RecordStatus(it) }
    }

    /** Asks the room server to stop a running recording, or else to start one. */
    fun switchCloudRecord() {
        // Asks to start whenever the status is not 1, which includes having no status yet. null or
        // 0 gives true, and 1 gives false.
        liveRoom?.requestCloudRecord(recordStatus.value?.status != 1)
    }

    override fun onCleared() {
        recordStatusDisposable?.dispose()
    }
}
