/*
 * Exercises the log utility's file handling: writing a log line to a timestamped file in a chosen
 * folder, deleting files past an age cutoff, and zipping what remains into a BrtcLogZip folder
 * under external files. Writes happen off the test thread, so the tests poll the folder and wait
 * on the zip listener with a latch. Setup disposes any earlier state, sets the folder before init,
 * and raises the level so info lines are written; teardown disposes again and restores INFO.
 */
package com.baijiayun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private Application app;
    private File logDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Disposal comes first so state from an earlier test does not carry over; the folder must
        // be set before init.
        LogUtil.dispose();
        logDir = new File(app.getExternalFilesDir(null), "bjyLogFile/log/brtc");
        assertTrue(LogUtil.setLogDirPath(logDir.getPath()));
        assertTrue(LogUtil.init(app));
        // At DEBUG, the info line below is written.
        LogUtil.setLevel(LogUtil.LogUtilLevel.DEBUG);
    }

    @After
    public void tearDown() {
        LogUtil.dispose();
        LogUtil.setLevel(LogUtil.LogUtilLevel.INFO);
    }

    @Test
    public void writesTheLogFileCleansOldFilesAndZipsTheFolder() throws Exception {
        LogUtil.i("LogUtilTest", "hello log file");
        // The file is created asynchronously, so this waits until exactly one *_log.txt exists.
        File logFile = waitForFile(() -> {
            File[] files = logDir.listFiles((dir, name) -> name.endsWith("_log.txt"));
            return files != null && files.length == 1 ? files[0] : null;
        });
        // Lines are written as tag:message.
        waitFor(() -> contents(logFile).contains("LogUtilTest:hello log file"));

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // These names follow the same yyyyMMdd-HHmmss_log.txt pattern, one 8 days old and one 6
        // days old; cleaning must delete only the first, which puts the cutoff between them.
        File old = new File(logDir, format.format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000)) + "_log.txt");
        File recent = new File(logDir, format.format(new Date(System.currentTimeMillis() - 6L * 24 * 3600 * 1000)) + "_log.txt");
        assertTrue(old.createNewFile());
        assertTrue(recent.createNewFile());
        LogUtil.cleanLogFile();
        waitFor(() -> !old.exists());
        assertTrue(recent.exists());
        assertTrue(logFile.exists());

        // The zip target folder is created ahead of the call.
        new File(app.getExternalFilesDir(null), "BrtcLogZip").mkdirs();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String[]> zips = new AtomicReference<>();
        // Either callback counts the latch down, so an error still ends the wait and shows up as a
        // null zips value.
        LogUtil.getZipLogFile(app, new LogUtil.ZipFileListener() {
            @Override
            public void onHandleLogError(Errors errNo, Exception e) {
                done.countDown();
            }

            @Override
            public void onZipFileReady(String[] filePath) {
                zips.set(filePath);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(zips.get());
        assertEquals(1, zips.get().length);
        // The callback gives names relative to BrtcLogZip.
        File zip = new File(new File(app.getExternalFilesDir(null), "BrtcLogZip"), zips.get()[0]);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = input.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.contains(logFile.getName()));
        assertTrue(entries.contains(recent.getName()));
        // The zip holds the current file and the 6-day file but not the deleted one.
        assertFalse(entries.contains(old.getName()));
    }

    @Test
    public void zipWithoutLogsReportsNoFiles() throws Exception {
        // nothing more is written from here; writes queued before (this or an earlier test's
        // engine threads) may still land, so empty the folder until it stays empty
        LogUtil.setLevel(LogUtil.LogUtilLevel.DISABLE);
        String[] names;
        do {
            File[] files = logDir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                assertTrue(file.delete());
            }
            // A queued write can land while files are being deleted; the 200 ms pause and recheck
            // repeat until the folder stays empty.
            Thread.sleep(200);
            names = logDir.list();
        } while (names != null && names.length > 0);
        new File(app.getExternalFilesDir(null), "BrtcLogZip").mkdirs();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Errors> error = new AtomicReference<>();
        LogUtil.getZipLogFile(app, new LogUtil.ZipFileListener() {
            @Override
            public void onHandleLogError(Errors errNo, Exception e) {
                error.set(errNo);
                done.countDown();
            }

            @Override
            public void onZipFileReady(String[] filePath) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // With no files to zip, the error callback reports E30002.
        assertEquals(Errors.E30002, error.get());
    }

    private interface FileSupplier {
        File get();
    }

    /**
     * Tries up to 1000 times at 10 ms, about 10 s, and returns the first non-null file.
     */
    private static File waitForFile(FileSupplier supplier) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            File file = supplier.get();
            if (file != null) {
                return file;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No log file");
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // Checks once more so a timeout fails with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    private static String contents(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A file that is unreadable or not yet created reads as empty, so polling goes on.
            return "";
        }
    }
}
