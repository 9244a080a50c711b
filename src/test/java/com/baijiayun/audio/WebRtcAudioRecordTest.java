/*
 * Runs JavaAudioDeviceModule's recorder through init, start and stop, and turns every error, state
 * and samples callback into a short string in one shared list. Recording runs on its own thread,
 * so the test does not assert right after each call: waitFor polls the list until the expected
 * string appears. The custom runner keeps Robolectric's interceptors and adds one that redirects
 * direct-buffer allocation. Any string starting with "error" fails the test at the end.
 */
package com.baijiayun.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * The recorder as the engine's audio device module drives it. The recorder's native methods
 * belong to the engine library, which the JVM cannot load: instrumenting the package turns them
 * into no-ops. The recorder relies on ART's direct buffers having a backing array, which the
 * JVM's do not: the runner gives the instrumented code array-backed buffers, as ART does.
 */
@RunWith(WebRtcAudioRecordTest.ArtBuffersRunner.class)
@Config(instrumentedPackages = "com.baijiayun.audio")
public class WebRtcAudioRecordTest {
    /**
     * ByteBuffer.allocateDirect from instrumented code gives an array-backed buffer.
     */
    public static class ArtDirectBuffers extends Interceptor {
        /**
         * Registers the interceptor for ByteBuffer.allocateDirect, so instrumented calls to it are
         * routed to this class.
         */
        public ArtDirectBuffers() {
            super(new MethodRef(ByteBuffer.class, "allocateDirect"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // Ignores the class and receiver and reads the single int capacity from params[0]. A
            // request for 960 bytes yields a 960-byte heap buffer whose array() is available.
            return (theClass, value, params) -> ByteBuffer.allocate((Integer) params[0]);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Does the same redirection for call sites bound through method handles. allocate has
            // the same (int) → ByteBuffer type as allocateDirect, so the requested type is used
            // unchanged.
            return MethodHandles.lookup().findStatic(ByteBuffer.class, "allocate", type);
        }
    }

    public static class ArtBuffersRunner extends RobolectricTestRunner {
        public ArtBuffersRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Copies the default interceptors first, so the added one extends Robolectric's list
            // instead of replacing it.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ArtDirectBuffers());
            return interceptors;
        }
    }

    /**
     * Callbacks add from the recording thread while the test thread reads, so a copy-on-write list
     * lets both proceed without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void startsAndStopsRecordingOnTheModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each samples callback records its sample rate and data length in bytes, e.g. "samples
        // 48000/960".
        JavaAudioDeviceModule module = JavaAudioDeviceModule.create(app, errors(), states(),
                samples -> events.add("samples " + samples.getSampleRate() + "/" + samples.getData().length));

        // 48000 Hz mono gives 480 frames per buffer, 48000 / 100, so one buffer holds 10 ms.
        assertEquals(480, module.initRecording(48000, 1));
        assertTrue(module.startRecording());
        waitFor("start");
        assertTrue(module.isRecording());
        // 960 bytes is those 480 frames at 2 bytes each, so this waits for a full buffer to reach
        // the samples callback.
        waitFor("samples 48000/960");

        assertTrue(module.stopRecording());
        waitFor("stop");
        assertFalse(module.isRecording());
        // Fails on any error callback seen during the run, printing every recorded event as the
        // message.
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("error")));
    }

    private void waitFor(String event) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s, before the final assertion decides.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
        // On timeout the message shows every event recorded so far.
        assertTrue(events.toString(), events.contains(event));
    }

    /**
     * Every error callback adds an entry starting with "error", which the last check of the test
     * looks for.
     */
    private JavaAudioDeviceModule.AudioRecordErrorCallback errors() {
        return new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                events.add("error init " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                events.add("error start " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                events.add("error run " + errorMessage);
            }
        };
    }

    /**
     * State callbacks add the plain "start" and "stop" names that waitFor expects.
     */
    private JavaAudioDeviceModule.AudioRecordStateCallback states() {
        return new JavaAudioDeviceModule.AudioRecordStateCallback() {
            @Override
            public void onWebRtcAudioRecordStart() {
                events.add("start");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                events.add("stop");
            }

            @Override
            public void onWebRtcAudioRecordMicConflict(int audioSource) {
                events.add("conflict");
            }
        };
    }
}
