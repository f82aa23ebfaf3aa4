/*
 * Installs itself as the process's default uncaught-exception handler and on a crash writes a
 * timestamp, the device make and model, the SDK level, the thread name and the stack trace as
 * UTF-8 into crash.txt in the cache directory, then passes the exception to the handler that was
 * installed before. init must run first so mCrashFile points into the cache directory.
 * getStringByFile reads such a report back as text.
 */
package com.dravelin.dafu.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：init 后未捕获的异常先写进崩溃文件（只留最近一次），再交给原来的处理器
 */
public class ExceptionCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionCrashHandler";
    private static final ExceptionCrashHandler instance = new ExceptionCrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /** init 之前是一个不存在的文件 */
    private File mCrashFile = new File("");

    public static ExceptionCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mCrashFile = new File(context.getApplicationContext().getCacheDir(), "crash.txt");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a second init: otherwise the handler would store itself as
        // mDefaultHandler and call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        // Locale.US keeps the timestamp's digits in ASCII whatever the device locale is.
        printer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        printer.println(Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT
                + " thread " + t.getName());
        e.printStackTrace(printer);
        printer.flush();
        // FileOutputStream opened without append truncates the file, which is how each crash
        // replaces the previous report.
        try (FileOutputStream out = new FileOutputStream(mCrashFile)) {
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException io) {
            Log.e(TAG, "cannot write " + mCrashFile, io);
        }
        // Passing the exception on keeps the platform's normal crash handling; with no earlier
        // handler nothing more happens here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    public File getCrashFile() {
        return mCrashFile;
    }

    /** 文件的全部内容；读不到时为空串 */
    public String getStringByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() once: a file that grows meanwhile is read
            // only up to that size, and one that shrinks ends at the early -1.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Only the bytes actually read are decoded.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            return "";
        }
    }
}
