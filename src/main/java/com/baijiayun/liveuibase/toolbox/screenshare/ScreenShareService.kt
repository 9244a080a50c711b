package com.baijiayun.liveuibase.toolbox.screenshare

import org.jaltavia.sdk.adapter.vloudcore.MediaService

/**
 * The foreground service that keeps the room's screen capture going while the app is in the
 * background: the RTC engine's media-projection service, started by the room's ScreenShareHelper.
 */
class ScreenShareService : MediaService()
