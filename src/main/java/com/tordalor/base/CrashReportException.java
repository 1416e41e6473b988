/*
 * Installs itself as the process-wide uncaught exception handler and remembers the handler it
 * replaced. When a thread dies, it writes the stack trace to a timestamped file in the
 * Constants.LOG folder on external storage, then passes the exception on to the remembered
 * handler.
 */
package com.tordalor.base;

import android.content.Context;
import android.os.Environment;

import com.tordalor.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把崩溃信息写到 Constants.LOG 目录下, 再交给系统默认的处理
 */
public class CrashReportException implements Thread.UncaughtExceptionHandler {

	private static CrashReportException instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashReportException() {
	}

	public static synchronized CrashReportException getInstance() {
		if (instance == null) {
			instance = new CrashReportException();
		}
		return instance;
	}

	public void init(Context context) {
		// Without this check, a second init would store this object as its own previous handler,
		// and the handoff would recurse without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), Constants.LOG);
			dir.mkdirs();
			// File names have second precision.
			String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log";
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when no handler was set at the time init ran.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
