/*
 * Keeps a process-wide logger whose settings and open log file live in static fields, so every
 * caller shares one configuration. A message passes a level filter in log, then goes to an
 * optional observer, optionally to Logcat, and optionally to a size-capped text file, written on a
 * single background thread by default. init must succeed before any file write happens: it picks
 * the storage root, creates the log and zip folders and starts the two executors that file
 * writing, cleanup and zipping run on. getZipLogFile packs the log folder into a zip on a pool
 * thread and reports through ZipFileListener, while dispose closes the file and stops both
 * executors.
 */
package com.baijiayun.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Internal log tool. Logs can be output to Logcat and/or written to size-limited local log files,
 * and the log folder can be packed into a zip file.
 * Method function:
 * initializeLogUtil () is the initialization method; it sets the log level, whether logs are output
 * to Logcat and whether logs are written to local files.
 * Log Method:
 * public static void v ()
 * public static void d ()
 * public static void i ()
 * public static void w ()
 * public static void e ()
 * setLevel sets the log level. Logs below this level are not output.
 * setWriteToFile sets whether logs are saved to local files.
 * getZipLogFile zips the log folder and reports the zip files through a listener.
 */


@SuppressWarnings("SpellCheckingInspection")
public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * Cap of 10 * 1024 * 1024 = 10,485,760 bytes; once the current file reaches it, the next write
     * starts a new file.
     */
    private static final long FILE_MAX_SIZE = 10 * 1024 * 1024;
    private static final int FILE_SAVE_TIME = 7;
    private static final String LOG_SUB_DIR = "/bjyLogFile/log/brtc";
    private static final String ZIP_SUB_DIR = "/BrtcLogZip";
    private static final String SUFFIX_FILENAME = "_log.txt";
    private static final String FORMAT_FILENAME = "yyyyMMdd-HHmmss";
    private static final String FORMAT_LOG = "MM-dd HH:mm:ss.SSS";
    /**
     * Milliseconds in one day (86,400,000), used to turn timestamps into whole day counts for age
     * checks.
     */
    private static final long BASE_TIME = 24 * 60 * 60 * 1000;

    public enum LogUtilLevel {
        VERBOSE,

        DEBUG,

        INFO,

        WARN,

        ERROR,

        FATAL,

        DISABLE
    }

    /**
     * Maps an integer to the constant with that ordinal, so 0 gives VERBOSE and 4 gives ERROR,
     * while out-of-range values such as -1 or 7 give DISABLE.
     */
    public static LogUtilLevel intToLogUtilLevel(int level) {
        for (LogUtilLevel tmp : LogUtilLevel.values()) {
            if (level == tmp.ordinal()) return tmp;
        }
        return LogUtilLevel.DISABLE;
    }

    /**
     * Only messages at or above this level pass log; the default INFO drops VERBOSE and DEBUG.
     */
    private static LogUtilLevel logLevel = LogUtilLevel.INFO;
    private static boolean outputToLogcat = false;
    /**
     * Default save flag for the overloads that take no isSave argument; off until set.
     */
    private static boolean writeToFile = false;
    private static String logFileName;
    private static String externalPath;
    private static String zipPackageFilePath;
    private static String logFilePath;
    /**
     * The file and its three stream layers are shared by every write and replaced only in
     * writeLogToStorage when a new file is started.
     */
    private static File file = null;
    private static FileOutputStream fos = null;
    private static OutputStreamWriter osWritter = null;
    private static BufferedWriter bufferWritter = null;
    private static ThreadPoolExecutor threadPoolExecutor;
    private static ExecutorService writeLogExecutor;
    /**
     * Gate for file writes: writeLogToStorage returns at once while this is false, so entries
     * logged before init or after dispose are dropped from the file.
     */
    private static boolean isInit = false;
    private static boolean useThreadToWrite = true;


    /**
     * init runs before the level and flags are stored, so any error init logs about folder
     * creation still follows the previous flags.
     */
    static public void initializeLogUtil(Context ctx, LogUtilLevel level, boolean isOutputToLogcat, boolean isWriteToFile) {
        Log.d(TAG, "intializeLogUtil: level-" + level + ", out2logcat-" + isOutputToLogcat + ", write2File-" + isWriteToFile);
        init(ctx);
        logLevel = level;
        outputToLogcat = isOutputToLogcat;
        writeToFile = isWriteToFile;
    }


    /**
     * Safe to call repeatedly: after the first success it returns true at once. With a null
     * context it returns the current state, false before any success. Paths already set, for
     * example by setLogDirPath, are kept rather than recomputed.
     */
    public static boolean init(Context ctx) {
        Log.d(TAG, "init: " + isInit);
        if (isInit) {
            return true;
        }
        if (ctx == null) {
            return isInit;
        }
        if (externalPath == null || externalPath.isEmpty()) {
            File outPath = ctx.getExternalFilesDir(null);
            // Falls back to the shared external storage root when the app-specific folder is
            // unavailable.
            if (outPath == null || !outPath.exists()) {
                externalPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                externalPath = outPath.getPath();
            }
        }
        if (zipPackageFilePath == null || zipPackageFilePath.isEmpty()) {
            zipPackageFilePath = externalPath + ZIP_SUB_DIR;
        }
        if (logFilePath == null || logFilePath.isEmpty()) {
            logFilePath = externalPath + LOG_SUB_DIR;
        }

        File file = new File(logFilePath);
        File zipFile = new File(zipPackageFilePath);
        // A failed mkdirs is only logged and does not stop init from succeeding.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                e(TAG, "Failed to create folder: " + logFilePath);
            }
        }
        if (!zipFile.exists()) {
            if (!zipFile.mkdirs()) {
                e(TAG, "Failed to create folder: " + zipPackageFilePath);
            }
        }
        if (null == threadPoolExecutor) {
            threadPoolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        if (null == writeLogExecutor) {
            writeLogExecutor = Executors.newSingleThreadExecutor();
        }
        // Success depends on the executors and non-empty paths, not on whether the folders could
        // actually be created.
        isInit = writeLogExecutor != null && threadPoolExecutor != null
                && !externalPath.isEmpty() && !zipPackageFilePath.isEmpty() && !logFilePath.isEmpty();
        Log.d(TAG, "init: sLogFileDirName-" + logFilePath + ", sZip2FatherFilePath-" + zipPackageFilePath);
        return isInit;
    }

    /**
     * Set Log Level
     *
     * @param level Can be set to: {@link LogUtilLevel#INFO}/{@link LogUtilLevel#DEBUG}{@link LogUtilLevel#ERROR}
     */
    public static void setLevel(LogUtilLevel level) {
        logLevel = level;
    }

    /**
     * Takes the level as an ordinal, converted by intToLogUtilLevel.
     */
    @Deprecated
    public static void setCurrentLevel(int level) {
        logLevel = intToLogUtilLevel(level);
    }

    @Deprecated
    public static void setOut2logcat(boolean val) {
        setOutputTologcat(val);
    }

    public static void setOutputTologcat(boolean val) {
        outputToLogcat = val;
    }

    @Deprecated
    public static void setWrite2File(boolean is2File) {
        setWriteToFile(is2File);
    }

    public static void setWriteToFile(boolean is2File) {
        writeToFile = is2File;

    }

    /**
     * A usable path also switches file saving on. The open file keeps receiving entries until the
     * next rollover, after which new files land in this folder. An empty or null path, or a folder
     * that cannot be created, changes nothing and returns false.
     */
    public static boolean setLogDirPath(String dirPath) {
        if (dirPath != null && !dirPath.isEmpty()) {
            File file = new File(dirPath);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return false;
                }
            }
            logFilePath = dirPath;
            writeToFile = true;
            d(TAG, "Set log path: " + logFilePath);
            return true;
        }

        return false;
    }


    /**
     * With false, write does the file I/O on the calling thread instead of handing it to
     * writeLogExecutor.
     */
    public static void setUseThreadToWrite(boolean is) {
        useThreadToWrite = is;
    }

    /**
     * Log entrance
     *
     * @param level     {@link LogUtilLevel}
     * @param tag       Label
     * @param msg       Log content
     * @param isSave    Whether to save to log file
     * @param throwable Exception whose stack trace is written to the log file, may be null
     */
    public static void log(LogUtilLevel level, Object tag, String msg, boolean isSave, Throwable throwable) {
        // Drops messages below the current level by comparing ordinals: with logLevel INFO (2),
        // DEBUG (1) is dropped and WARN (3) passes. DISABLE (6) blocks every level the v, d, i, w
        // and e helpers use.
        if (logLevel.ordinal() > level.ordinal()) {
            return;
        }
        String tagStr = buildTag(tag);
        // Reading the field once into a local keeps a concurrent setLogObserver(null) from nulling
        // it between the check and the call.
        final LogObserver obl = observer;
        if (obl != null) {
            // The observer sees every message that passes the level filter, whatever the Logcat
            // and file flags say.
            obl.onLog(tagStr + ":" + msg, level);
        }
        if (outputToLogcat) {
            switch (level) {
                case VERBOSE:
                    Log.v(tagStr, getThreadInfoString() + msg);
                    break;
                case DEBUG:
                    Log.d(tagStr, getThreadInfoString() + msg);
                    break;
                case INFO:
                    Log.i(tagStr, getThreadInfoString() + msg);
                    break;
                case WARN:
                    Log.w(tagStr, getThreadInfoString() + msg);
                    break;
                case ERROR:
                    Log.e(tagStr, getThreadInfoString() + msg);
                    break;
                // FATAL is sent at Logcat's error priority, and a DISABLE level has no case, so it
                // never reaches Logcat.
                case FATAL:
                    Log.e(tagStr, getThreadInfoString() + msg);
                    break;
            }
        }
        // The file write is decided only by isSave; overloads without it pass the current
        // writeToFile value.
        if (isSave) {
            write(tagStr, msg, level, throwable);
        }
    }

    /**
     * Each level has three overloads: default saving, explicit isSave, or default saving plus an
     * exception whose stack trace follows the line in the file.
     */
    public static void v(Object tag, String msg) {
        v(tag, msg, writeToFile);
    }

    public static void v(Object tag, String msg, boolean isSave) {
        log(LogUtilLevel.VERBOSE, tag, msg, isSave, null);
    }

    public static void v(Object tag, String msg, Exception e) {
        log(LogUtilLevel.VERBOSE, tag, msg, writeToFile, e);
    }

    public static void d(Object tag, String msg) {
        d(tag, msg, writeToFile);
    }

    public static void d(Object tag, String msg, boolean isSave) {
        log(LogUtilLevel.DEBUG, tag, msg, isSave, null);
    }

    public static void d(Object tag, String msg, Exception e) {
        log(LogUtilLevel.DEBUG, tag, msg, writeToFile, e);
    }

    public static void i(Object tag, String msg) {
        i(tag, msg, writeToFile);
    }

    public static void i(Object tag, String msg, boolean isSave) {
        log(LogUtilLevel.INFO, tag, msg, isSave, null);
    }

    public static void i(Object tag, String msg, Exception e) {
        log(LogUtilLevel.INFO, tag, msg, writeToFile, e);
    }

    public static void w(Object tag, String msg) {
        w(tag, msg, writeToFile);
    }

    public static void w(Object tag, String msg, boolean isSave) {
        log(LogUtilLevel.WARN, tag, msg, isSave, null);
    }

    public static void w(Object tag, String msg, Exception e) {
        log(LogUtilLevel.WARN, tag, msg, writeToFile, e);
    }

    public static void e(Object tag, String msg) {
        e(tag, msg, writeToFile);
    }

    public static void e(Object tag, String msg, boolean isSave) {
        log(LogUtilLevel.ERROR, tag, msg, isSave, null);
    }

    public static void e(Object tag, String msg, Throwable e) {
        log(LogUtilLevel.ERROR, tag, msg, writeToFile, e);
    }

    /**
     * A String is used as is, a Class gives its simple name and any other object gives its class's
     * full name. A null tag throws NullPointerException.
     */
    private static String buildTag(Object tag) {
        if (tag instanceof String) {
            return tag.toString();
        } else if (tag instanceof Class<?>) {
            return ((Class<?>) tag).getSimpleName();
        } else {
            return tag.getClass().getName();
        }
    }

    private static void write(final String tag, final String msg, LogUtilLevel level) {
        write(tag, msg, level, null);
    }

    private static String getThreadInfoString() {
        Thread thread = Thread.currentThread();
        return "[" + thread.getName() + ":" + thread.getId() + "]";
    }

    private static void write(final String tag, final String msg, LogUtilLevel level, Throwable throwable) {
        // Thread info is taken here on the calling thread, so the file names the thread that
        // logged, not the writer thread.
        String threadInfo = getThreadInfoString();
        // A single-thread executor runs writes one at a time in submission order, which keeps the
        // shared stream fields from being used by two threads at once.
        if (useThreadToWrite && writeLogExecutor != null) {
            writeLogExecutor.execute(() -> {
                writeLogToStorage(tag, msg, level, threadInfo, throwable);
            });
        } else {
            writeLogToStorage(tag, msg, level, threadInfo, throwable);
        }
    }

    private static void writeLogToStorage(final String tag, final String msg, LogUtilLevel level, final String threadInfo, Throwable throwable) {
        if (!isInit) return;
        // A new file starts when none is open yet or the current one has reached FILE_MAX_SIZE.
        // Its name is the current time to the second plus "_log.txt".
        if (null == logFileName || logFileName.isEmpty() || file.length() >= FILE_MAX_SIZE) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_FILENAME);
            Date date = new Date(System.currentTimeMillis());
            logFileName = simpleDateFormat.format(date) + SUFFIX_FILENAME;
            file = new File(logFilePath + File.separator + logFileName);

            // When a file of that name already exists, no new stream is opened and the previous
            // writers stay in place.
            if (!file.exists()) {
                try {
                    if (file.createNewFile()) {
                        fos = new FileOutputStream(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both writers are built even when createNewFile returned false or threw. In that
                // case they wrap whatever fos already held, and are skipped while fos is still null.
                if (fos != null) {
                    osWritter = new OutputStreamWriter(fos);
                    bufferWritter = new BufferedWriter(osWritter);
                }
            }
        }

        Calendar cal = Calendar.getInstance();

        // Calendar months start at 0, hence the +1. Fields are not zero-padded: month index 2, day
        // 5, 09:07:03.045 gives "3-5 9:7:3.45".
        String time = cal.get(Calendar.MONTH) + 1 + "-" + cal.get(Calendar.DATE) + " "
                + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE)
                + ":" + cal.get(Calendar.SECOND) + "." + cal.get(Calendar.MILLISECOND);
        try {
            if (bufferWritter != null) {
                // Each entry line is time, thread info, then level, separator and tag, e.g. "3-5
                // 9:7:3.45 [main:1] INFO/LogUtil:" followed by the message.
                bufferWritter.write(time + " " + threadInfo + " " + level + File.separator + tag + ":");
                bufferWritter.write(msg);
                // A newline is added only when the message does not already end with one, so
                // entries never gain a blank line.
                if (!msg.endsWith("\n")) {
                    bufferWritter.newLine();
                }
                // Every entry is flushed through all three layers at once, so the file on disk is
                // current even if the process dies.
                bufferWritter.flush();
            }
            if (osWritter != null) {
                osWritter.flush();
            }
            if (fos != null) {
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stack trace goes after the entry line into the same writer.
        if (throwable != null) {
            processException(throwable);
        }
    }

    /**
     * Delete local log files that are FILE_SAVE_TIME (7) days old or older.
     **/
    public static void cleanLogFile() {
        // Needs logFilePath, which init sets; the folder is listed on the calling thread and the
        // deletions run on the pool thread.
        final File file = new File(logFilePath);
        if (!file.exists()) {
            return;
        }
        // Whole days since the epoch; a file's age is the difference of two such day counts.
        final long currentTime = System.currentTimeMillis()
                / BASE_TIME;
        final String[] children = file.list();
        if (null == children) {
            return;
        }

        try {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String fileName : children) {
                        if (!fileName.endsWith(SUFFIX_FILENAME)) {
                            return;
                        }
                        // The date part of a name like "yyyyMMdd-HHmmss_log.txt" is everything
                        // before the first underscore.
                        String[] strings = fileName.split("_");
                        if (strings == null) {
                            return;
                        }
                        // A fresh formatter per file, as SimpleDateFormat holds parse state and is
                        // not shareable across threads.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_FILENAME);
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(strings[0]);
                            long lastModifyTime = date.getTime() / BASE_TIME;
                            // Compares day counts, e.g. today 19,000 and a file from day 18,993
                            // differ by 7, so it is deleted. The absolute value makes a name dated
                            // 7 or more days ahead count too.
                            if (Math.abs(currentTime - lastModifyTime) >= FILE_SAVE_TIME) {
                                File fileR = new File(logFilePath + File.separator + fileName);

                                if (fileR.delete()) {
                                    d(TAG, "delete logfile success" + fileR.getName());
                                } else {
                                    d(TAG, "delete logfile fail" + fileR.getName());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get a compressed log file
     *
     * @param ctx      context
     * @param callback LogFileZip callback monitor
     */
    public static void getZipLogFile(Context ctx, final ZipFileListener callback) {
        // init is called first so the folders and pool exist; on failure nothing reaches the
        // callback.
        if (!init(ctx)) {
            e(TAG, "Failed to initialize logutil resources");
            return;
        }
        String outParh;
        File file = ctx.getExternalFilesDir(null);
        // Without an app-specific folder the method returns without calling the callback.
        if (file == null || !file.exists()) {
            return;
        } else {
            outParh = file.getPath();
        }
        // The zip folder is always recomputed under the app-specific folder, replacing any
        // fallback path init chose.
        zipPackageFilePath = outParh + ZIP_SUB_DIR;
        File zipFile = new File(zipPackageFilePath);
        if (!zipFile.exists()) {
            callback.onHandleLogError(Errors.E30003, null);
            return;
        }
        // Spaces are stripped from the device model, so "Model X 2" gives a name ending
        // "_ModelX2.zip" after the timestamp.
        String model = Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "unknown";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_FILENAME);
        Date date = new Date(System.currentTimeMillis());
        String fileName = simpleDateFormat.format(date).toString() + "_" + model + ".zip";
        String destinationPath = zipPackageFilePath + File.separator + fileName;
        BJYzip(destinationPath, callback);

    }

    /**
     * Compress the log directory
     *
     * @param destinationPath Path of the zip file to create
     * @param callback        Receives the zip file list or the error
     */
    private static void BJYzip(final String destinationPath, final ZipFileListener callback) {
        // Runs on the cached pool, so the listener is called from that thread. An empty log folder
        // gives E30002, a missing one E30003, and any exception E30004. A null logFilePath reports
        // nothing.
        try {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (logFilePath != null) {
                            File file = new File(logFilePath);
                            if (file.exists()) {
                                d(TAG, "in Zip Method,");
                                String[] strs = file.list();
                                if (strs == null || strs.length == 0) {
                                    callback.onHandleLogError(Errors.E30002, null);
                                    return;
                                }
                                zip(logFilePath, destinationPath);
                                // On success the listener gets every name in the zip folder,
                                // including zips made earlier, as plain file names rather than
                                // full paths.
                                String[] fileNames = getZipFileList();
                                if (fileNames == null || fileNames.length == 0) {
                                    return;
                                }
                                callback.onZipFileReady(fileNames);
                            } else {
                                callback.onHandleLogError(Errors.E30003, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        callback.onHandleLogError(Errors.E30004, e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A source that is a file becomes one entry; a folder has each child added at the archive's
     * top level, with no entry for the folder itself.
     */
    private static void zip(String src, String dest) throws IOException {
        // An older zip of the same name is replaced.
        File zipFile = new File(dest);
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                e(TAG, "delete file failed");
            }
        }

        ZipOutputStream zip = null;
        try {
            File zipDir = new File(dest);
            File srcFile = new File(src);
            zip = new ZipOutputStream(new FileOutputStream(zipDir));
            if (srcFile.isFile()) {
                zipFileOrDirectory(zip, srcFile, "");
            } else {
                File[] files = srcFile.listFiles();
                // listFiles returns null when the source path cannot be listed, which throws here
                // and becomes E30004 in BJYzip.
                for (File child : files) {
                    zipFileOrDirectory(zip, child, "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entry names are the file name with each enclosing subfolder name prefixed; folders get no
     * entry of their own, so empty folders leave nothing in the archive.
     */
    private static void zipFileOrDirectory(ZipOutputStream zipStream, File f, String directoryPath)
            throws IOException {
        byte[] buffer = new byte[4096]; // to contain 4KB file bytes.
        int bytes_read;
        FileInputStream in = null;
        try {
            if (!f.isDirectory()) {  // zip file
                in = new FileInputStream(f);
                ZipEntry entry = new ZipEntry(directoryPath + f.getName()); // contain root's(zip file) name.
                zipStream.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1) { // read and write.
                    zipStream.write(buffer, 0, bytes_read);
                }
                zipStream.closeEntry();
            } else { // zip folder
                File files[] = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // The prefix grows by one folder name and a separator per level of recursion.
                    zipFileOrDirectory(zipStream, files[i], directoryPath + f.getName() + File.separator);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns bare names inside the zip folder, or null when the folder is missing.
     */
    private static String[] getZipFileList() {
        File zipPackageFile = new File(zipPackageFilePath);
        if (zipPackageFile.exists()) {
            return zipPackageFile.list();
        }
        return null;
    }

    /**
     * Closes the three stream layers; each field is cleared only when its close succeeds.
     */
    private static void clearFOS() {
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (osWritter != null) {
            try {
                osWritter.close();
                osWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bufferWritter != null) {
            try {
                bufferWritter.close();
                bufferWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void processException(Throwable throwable) {
        if (bufferWritter == null) return;
        // Writes into the same buffered writer as the log entries, so the trace lands right after
        // its entry line.
        PrintWriter printWriter = new PrintWriter(bufferWritter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks the cause chain, printing each cause in turn.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Flushing the PrintWriter also flushes the buffered writer beneath it.
        printWriter.flush();
    }

    /**
     * makesure be invoked after finished
     */
    static public void dispose() {
        // shutdown lets already queued tasks finish but takes no new ones. With the executors
        // nulled, later writes run on the caller thread, where the cleared isInit flag drops them
        // until init runs again.
        clearFOS();
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
        if (writeLogExecutor != null) {
            writeLogExecutor.shutdown();
            writeLogExecutor = null;
        }
        // Paths are kept, so a later init reuses the same folders; the next write opens a new file.
        logFileName = null;
        // Clearing this makes init do its full setup on the next call.
        isInit = false;
    }

    /**
     * Only tells the listener that this method is deprecated.
     *
     * @param listener Receives the deprecation message
     */
    @Deprecated
    static public void setBRTCLogListener(BRTCLogListener listener) {
        // The listener is not stored; it receives one INFO message and nothing more. A null
        // listener throws NullPointerException.
        listener.onLog("This method was deprecated, use org.jaltavia.sdk.BRTCLogListener instead of this",
                Log.INFO, "Sample Media SDK");
    }

    /**
     * Results arrive on a pool thread, except the missing zip folder error in getZipLogFile, which
     * is reported on the caller's thread.
     */
    public interface ZipFileListener {

        public void onHandleLogError(Errors errNo, Exception e);

        public void onZipFileReady(String[] filePath);
    }

    /**
     * Called on whatever thread logs, before any Logcat or file output; null turns it off.
     */
    private static LogObserver observer = null;

    public static void setLogObserver(LogObserver obl) {
        observer = obl;
    }
}
