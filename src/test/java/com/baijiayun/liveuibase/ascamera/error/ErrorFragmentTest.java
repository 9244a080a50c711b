/*
 * Hosts ErrorFragment in a bare FragmentActivity that implements AsCameraListener, feeds it
 * through the activity-scoped ErrorViewModel, and checks the texts it shows and the listener calls
 * its buttons make. Host.show initialises that view model before committing the fragment, so the
 * page binds to values already set. The reconnect case shows the caller's texts, dismisses the
 * dialog and re-enters. The conflict case falls back to built-in strings, re-enters without the
 * unique check, and finishes the host from its negative button.
 */
package com.baijiayun.liveuibase.ascamera.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.AsCameraListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The phone-as-camera error page: its data binding (inflated through DataBindingUtil and the app's
 * mapper chain) shows the activity's ErrorViewModel, and its buttons handle the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorFragmentTest {

    /** Stands for AsCameraActivity: hosts the page and records what the page asks of it. */
    public static class Host extends FragmentActivity implements AsCameraListener {
        boolean showTechSupport;
        /**
         * Holds "checkUnique,isReEnter" from the latest reEnterRoom call, e.g. reEnterRoom(false,
         * true) leaves "false,true"; null means the page never asked to re-enter.
         */
        String reEntered;
        boolean dismissed;
        /**
         * A generated id, so the container does not clash with ids from the library's layouts.
         */
        final int containerId = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that views inflated afterwards can
            // resolve AppCompat attributes.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(containerId);
            setContentView(container);
        }

        void show(ErrorFragment.ErrorType type, String content, String positiveText) {
            // The view model comes from the activity's own provider, so init must run before the
            // fragment is committed for the page to see these values.
            new ViewModelProvider(this).get(ErrorViewModel.class).init(type, content, positiveText);
            // commitNow creates and attaches the fragment synchronously; idling the main looper
            // afterwards runs whatever the page posted before the test reads its texts.
            getSupportFragmentManager().beginTransaction().replace(containerId, new ErrorFragment()).commitNow();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        TextView text(int id) {
            return findViewById(id);
        }

        @Override public boolean getShowTechSupport() { return showTechSupport; }
        @Override public void setShowTechSupport(boolean b) { showTechSupport = b; }
        /**
         * These stubs give no suggestion, never report a reconnect and ignore errors, so only the
         * calls the buttons make leave a trace.
         */
        @Override public String getErrorSuggestion() { return null; }
        @Override public void reEnterRoom(boolean checkUnique, boolean isReEnter) { reEntered = checkUnique + "," + isReEnter; }
        @Override public boolean isReconnect() { return false; }
        @Override public void dismissErrorDlg() { dismissed = true; }
        @Override public void showError(LPError lpError) { }
    }

    @After
    public void restoreUniqueCheck() {
        // checkTeacherUnique is a static flag, so the reconnect test's change would leak into
        // later tests without this reset.
        LiveSDK.checkTeacherUnique = true;
    }

    @Test
    public void reconnectPageShowsModelAndRetriesThroughTheHost() {
        LiveSDK.checkTeacherUnique = false;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The unique check is switched off first, and the retry below is expected to pass false
        // for checkUnique.
        host.show(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, "network lost", "retry");
        assertEquals("network lost", host.text(R.id.fragment_error_reason).getText().toString());
        assertEquals("retry", host.text(R.id.base_error_fragment_positive_btn).getText().toString());

        // One click is expected both to dismiss the error dialog and to re-enter, with isReEnter
        // false for a reconnect.
        host.text(R.id.base_error_fragment_positive_btn).performClick();
        assertTrue(host.dismissed);
        assertEquals("false,false", host.reEntered);
    }

    @Test
    public void conflictPageEntersWithoutTheUniqueCheckAndBackFinishes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Null content and button text make the page fall back to its own strings, which the next
        // two assertions compare against resources.
        host.show(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT, null, null);
        assertEquals(host.getString(R.string.base_error_teacher_in), host.text(R.id.fragment_error_reason).getText().toString());
        assertEquals(host.getString(R.string.base_error_enter_room), host.text(R.id.base_error_fragment_positive_btn).getText().toString());

        host.text(R.id.base_error_fragment_positive_btn).performClick();
        // checkUnique arrives false even though this test leaves LiveSDK.checkTeacherUnique
        // untouched, so the conflict page skips the unique check by itself.
        assertEquals("false,true", host.reEntered);

        // The negative button ends the host activity directly.
        host.text(R.id.base_error_fragment_negative_btn).performClick();
        assertTrue(host.isFinishing());
    }
}
