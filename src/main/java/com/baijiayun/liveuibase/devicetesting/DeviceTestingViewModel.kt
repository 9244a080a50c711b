/*
 * Measures a device's upload and download speed and whether headphones are connected, and holds
 * the results as LiveData for the UI to observe. setContext must run first, because it builds the
 * LPWebServer that both speed tests use. uploadNetTest and downloadTest each time a transfer of
 * known size and turn it into a speed through getSpeed. Speeds and the upload reply are posted
 * from background callbacks, while step changes and the headphone flag are set directly and so
 * belong on the main thread.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.liveuibase.base.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.math.BigDecimal
import okio.buffer
import okio.sink

class DeviceTestingViewModel : BaseViewModel() {
    //网速
    private val baseUrl = "http://www.live-vendor.example"
    val uploadSpeed by lazy { MutableLiveData<Float>() }
    val downloadSpeed by lazy { MutableLiveData<Float>() }

    //步骤切换
    private val testStep by lazy { MutableLiveData<TestStep>() }
    /**
     * Returns the same object as the private testStep, so observers of this property see every
     * value given through setTestStep.
     */
    val testStepChange: MutableLiveData<TestStep>
        get() = testStep

    //网络状态
    val netState by lazy { MutableLiveData<NetState>() }

    val netIp by lazy { MutableLiveData<String>() }
    val earphoneState by lazy { MutableLiveData<Boolean>() }
    var isRepeatCheck = false
    var netResult = true
    var cameraResult = true
    var speakerResult = true
    var micResult = true
    var netType = ""

    private lateinit var context: Context
    private lateinit var webServer: LPWebServer

    /**
     * Call this before either speed test, since webServer stays uninitialized until then and those
     * tests would throw.
     */
    fun setContext(context: Context) {
        this.context = context
        webServer = LPWebServer(context, baseUrl)
    }

    fun setTestStep(step: TestStep) {
        testStep.value = step
    }

    fun uploadNetTest(filePath: String) {
        //直接在这个文件夹里生成文件吧
        val startTime = System.currentTimeMillis()
        // A file already at filePath is reused, so only the first run pays for writing it, and its
        // size is always counted as 10 MiB whatever it holds.
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            fun getFile(): File {
                val file = File(filePath)
                if (!file.exists()) {
                    val sink = file.sink().buffer()
                    val imgData = ByteArray(0x2000)
                    // Writing 10485760 bytes in 8192-byte chunks takes 1280 writes of zeroed data,
                    // which gives the 10 MiB that the result handler passes to getSpeed.
                    for (index in 0 until 0x100000 * 10 step 0x2000) {
                        sink.write(imgData)
                    }
                    sink.close()
                }
                return file
            }
            // Emits once and never completes; flatMap then starts the upload with that file.
            emitter.onNext(getFile())
        }).flatMap {
            webServer.testUploadNetSpeed(it)
        }.`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                val endTime = System.currentTimeMillis()
                uploadSpeed.postValue(getSpeed(startTime, endTime, 10))
                netIp.postValue(it)
            }, { it.printStackTrace() })
    }

    fun downloadTest(filePath: String) {
        //每次都重新下
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        // size=26214400 bytes is 25 MiB, which matches the 25 passed to getSpeed below.
        val url = "${baseUrl}/appapi/detection/download?size=26214400"
        val startTime = System.currentTimeMillis()
        webServer.downloadFile(url, file)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                // The download stream can emit more than once, and only the emission marked
                // complete stops the clock and posts a speed.
                if (it.isComplete) {
                    val endTime = System.currentTimeMillis()
                    downloadSpeed.postValue(getSpeed(startTime, endTime, 25))
                }
            }, { it.printStackTrace() })
    }

    /**
     * size is multiplied as an Int, so it must stay below 256 for size*8388608 to fit; the callers
     * pass 10 and 25.
     */
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        val ms: Long = endTime - startTime
        // Integer math throughout: size 25 over 3 s gives 25*1048576*8 = 209715200 bits, /3000 ms =
        // 69905 bits per ms, then /1000 = 69 Mbps, so fractions are dropped before BigDecimal.
        // Elapsed time is floored to 1 s to avoid division by zero on fast links.
        val speed: Long = (size * 1024 * 1024 * 8) / ms.coerceAtLeast(1000) / 1000
        // setScale(2) on a whole number only adds two zero decimals, so the returned Float never
        // has a fraction.
        val bg = BigDecimal(speed).setScale(2)
        return bg.toFloat()
    }

    /**
     * Sets earphoneState to true if a wired headset is on, or if Bluetooth reports a connected
     * A2DP, HEADSET or HEALTH profile, checked in that order. It sets false when there is no
     * adapter or Bluetooth is off. It uses setValue, so call it on the main thread.
     */
    fun getEarphoneStatus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isWiredHeadsetOn) {
            earphoneState.value = true
            return
        }
        //蓝牙连接
        val bta = BluetoothAdapter.getDefaultAdapter()
        if (bta != null && bta.isEnabled) {
            val a2dp = bta.getProfileConnectionState(BluetoothProfile.A2DP)
            val headset = bta.getProfileConnectionState(BluetoothProfile.HEADSET)
            val health = bta.getProfileConnectionState(BluetoothProfile.HEALTH)
            val headsetState = when {
                a2dp == BluetoothProfile.STATE_CONNECTED -> {
                    a2dp
                }
                headset == BluetoothProfile.STATE_CONNECTED -> {
                    headset
                }
                health == BluetoothProfile.STATE_CONNECTED -> {
                    health
                }
                else -> {
                    -1
                }
            }
            if (headsetState != -1) {
                earphoneState.value = true
                return
            }
        }
        earphoneState.value = false
    }

    enum class TestStep {
        Start, TestCamera, TestSpeaker, TestMic, TestEnd
    }

    enum class NetState {
        None, Wifi, Mobile
    }
}
