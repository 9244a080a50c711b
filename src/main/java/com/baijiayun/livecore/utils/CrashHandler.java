/*
 * Captures uncaught exceptions for the whole app. initCrashHandler saves the previous default
 * handler and installs this singleton. On a crash, uncaughtException writes a report to
 * bjy_crash.txt in the external cache directory, then passes the exception on to the saved
 * handler. destroy clears the context and puts the saved handler back, so initCrashHandler has to
 * run before any crash for a report to be written.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;

import com.baijiayun.livecore.network.alilog.AliYunLogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final CrashHandler mInstance = new CrashHandler();
  private Context context;
  private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

  private CrashHandler() {}

  public static CrashHandler getInstance() {
    return mInstance;
  }

  private String obtainExceptionInfo(Throwable throwable) {
    StringWriter mStringWriter = new StringWriter();
    PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
    throwable.printStackTrace(mPrintWriter);
    mPrintWriter.close();
    String crashInfo = mStringWriter.toString();
    return crashInfo;
  }

  public void destroy() {
    context = null;
    Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
  }

  public void initCrashHandler(Context context) {
    // Keeps the application context so the long-lived singleton does not hold on to an Activity.
    this.context = context.getApplicationContext();
    mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    String crashInfo = obtainExceptionInfo(ex);
    String header = System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion();
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    // The report holds the time, then the user agent joined to the SDK version with '|', then the
    // full stack trace, then the room info from AliYunLogHelper.
    String logMsg = "Crash at " + date + "\nUserAgent: " + header + "\nCrash stack: " + crashInfo + "\nRoomInfo: " + AliYunLogHelper.getInstance().getRoomInfo();
    File file = new File(context.getExternalCacheDir(), "bjy_crash.txt");
    // FileWriter opens without append, so each crash overwrites the last report. An IOException is
    // only printed and never rethrown, so the chained handler below still runs.
    try (FileWriter fileWriter = new FileWriter(file)) {
      if (!file.exists()) {
        file.createNewFile();
      }
      fileWriter.write(logMsg);
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (mDefaultUncaughtExceptionHandler != null) {
      mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
    }
  }
}
