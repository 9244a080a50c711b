/*
 * Has no UI of its own: it launches the system consent screen as soon as it is created, reports
 * the answer and finishes.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the user to allow the screen to be captured and hands the answer to BRTCScreenCapture.
 */
public class ScreenCaptureRequestActivity extends Activity {
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only its own request is handled. RESULT_OK reports true and anything else, including
        // dismissal, reports false; data carries the grant.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            BRTCScreenCapture.onProjectionResult(resultCode == RESULT_OK, data);
            finish();
        }
    }
}
