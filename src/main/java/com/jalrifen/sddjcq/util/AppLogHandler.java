/*
 * Crash logger. init installs this object as the process-wide default handler and remembers the
 * one before it. On an uncaught exception it writes the stack trace to a new timestamped file
 * under MyApplication.CRASH_PATH, then passes the same exception to the earlier handler.
 */
package com.jalrifen.sddjcq.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志：未捕获的异常写到 MyApplication.CRASH_PATH 下，再交给原来的处理器
 */
public class AppLogHandler implements Thread.UncaughtExceptionHandler {
	private static AppLogHandler instance;
	private Thread.UncaughtExceptionHandler previous;

	public static AppLogHandler getInstance() {
		if (instance == null) {
			instance = new AppLogHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Must be read before the next line, or previous would point at this object.
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(MyApplication.CRASH_PATH);
		// The result of mkdirs is not checked; if the directory can't be made, the file write
		// below fails with an IOException.
		dir.mkdirs();
		try {
			// The millisecond timestamp in the name gives each crash its own file.
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Chaining keeps whatever handler was installed before; with none, the method just
		// returns.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
