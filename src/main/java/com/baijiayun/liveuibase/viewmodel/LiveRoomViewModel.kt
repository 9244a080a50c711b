package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The room screen's own state: the cloud recording's status (1: recording, 0: stopped), which
 * the room's menu shows and switches.
 */
class LiveRoomViewModel : ViewModel() {
    class RecordStatus(val status: Int)

    val recordStatus = MutableLiveData<RecordStatus?>()

    fun switchCloudRecord() {
        recordStatus.value = RecordStatus(if (recordStatus.value?.status == 1) 0 else 1)
    }
}
