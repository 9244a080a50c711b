/*
 * True only on Android 12 or later while BLUETOOTH_CONNECT is not yet granted; earlier versions
 * always answer false.
 */
package com.baijiayun.liveuibase.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Whether going on stage must also ask for Bluetooth connect (Android 12 on), so that the RTC
 * engine of the room (any webRTCType) can route the sound to a Bluetooth headset.
 */
fun shouldRequestBluetoothConnectPermission(context: Context, webRTCType: Int): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED

/**
 * Without this name, the extension would compile to the same static method, taking a Context and
 * an int, as the function above, and the two would clash.
 */
@JvmName("shouldRequestBluetoothConnectPermissionOf")
fun Context.shouldRequestBluetoothConnectPermission(webRTCType: Int): Boolean = shouldRequestBluetoothConnectPermission(this, webRTCType)
