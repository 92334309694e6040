/*
 * Installs itself as the default handler for uncaught exceptions in all threads. On a crash it
 * starts an AsyncTask that appends the stack trace to a crash log file on external storage.
 * getInstance creates the single instance on first use, and the handler has no effect until
 * register is called.
 */
package com.privavex.app.util;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				instance = new CrashHandler();
			}
		}
		return instance;
	}

	public void register() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private CrashHandler() {
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// instance is non-null once getInstance has run, which has to happen before register can
		// be called.
		if (instance != null) {
			new CrashLogTask(e).execute();
		}
	}

	class CrashLogTask extends AsyncTask<Void, Void, Integer> {

		private Throwable throwable;

		public CrashLogTask(Throwable throwable) {
			this.throwable = throwable;
		}

		protected Integer writeCrashLog(Void... params) {
			FileOutputStream fos = null;
			try {
				// The second argument opens the file in append mode, so each crash is added after
				// earlier logs.
				fos = new FileOutputStream("/mnt/sdcard/Privavex/crash_log.txt", true);
				PrintStream ps = new PrintStream(fos);
				throwable.printStackTrace(ps);
				ps.flush();
				ps.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Writing runs on the AsyncTask background thread, and the returned 0 is not read.
			return writeCrashLog(params);
		}

	}

}
