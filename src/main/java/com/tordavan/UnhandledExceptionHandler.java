/*
 * Replaces the process-wide default uncaught exception handler and keeps the previous one. For an
 * Exception, it writes a JSON report of the failing thread's stack to the configured path, then
 * restarts the app or ends the process. An Error, or anything caught after stop, is passed on to
 * the previous handler. ANRWatchCat uses escape and restartActivity from here and forwards setinfo
 * and exit to it.
 */
package com.tordavan;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler mBaseHandler;
	private int mRetry;
	private int mReporters;
	private int mDepth;
	private int mExit;
	private boolean mIsExit;
	private String mInfo;
	private String mPath;
	private String mVer;
	private volatile boolean mShouldStop = false;
	private Thread mLastCaughtBackgroundExceptionThread;
	private Throwable mLastCaughtBackgroundException;
	private Locale mLoc;
	public UnhandledExceptionHandler(int rp,int dp,int ex,int rt,String p,String v) {
		mReporters = rp;
		mDepth = dp;
		mExit = ex;
		mRetry = rt;
		mPath = p;
		mVer = v;
		mIsExit = false;
		mLoc = Locale.forLanguageTag("en-US");
		// Must be read before the next line installs this handler; otherwise finish would forward
		// to this handler itself.
		mBaseHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		// Remembered so that finish can forward this exact throwable.
		mLastCaughtBackgroundExceptionThread = t;
		mLastCaughtBackgroundException = e;
		
		if (mShouldStop) {
			finish();
			return;
		}
		// Errors such as OutOfMemoryError are not Exceptions, so they skip the report and go to
		// the previous handler.
		if (e instanceof Exception) {
			if (mReporters != 0) {
				String result = getReport(t,e);
				try {
					try (PrintWriter writer = new PrintWriter(mPath)) {
						writer.println(result);
					}
				} catch (Exception fex) {}
			}
			if (mExit > 0) ANRWatchCat.restartActivity();
			Runtime.getRuntime().exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else finish();
	}

    public String getReport(final Thread t, final Throwable e) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buff);
		// The type field joins the class name and the escaped message; an IllegalStateException
		// with no message gives java.lang.IllegalStateException:null.
		ps.print(String.format(mLoc,"{\"title\":\"JException Report\",\"ver\":\"%s\",\"device\":\"X\"%s,\"retry\":%d,\"cpu\":\"X\",\"type\":\"%s:%s\",\"info\":\"%s\",\"callstacks\":[",mVer,mIsExit?",\"onexit\":true":"",mRetry,e.getClass().getName(),escape(e.getMessage()),escape(mInfo)));
		// Lists only the thread that threw, with the throwable's own stack rather than the
		// thread's current one.
		ps.print(String.format(mLoc,"{\"name\":\"%s\",\"state\":\"%s\"",escape(t.getName()),t.getState()));
		StackTraceElement[] els = e.getStackTrace();
		if (els.length > 0) {
			ps.print(",\"callstack\":[");
			// Same cap as the ANR report: at most mDepth frames.
			int len = els.length < mDepth ? els.length : mDepth;
			for (int i=0;i<len;++i) {
				if (i!=0) ps.print(",");
				StackTraceElement el = els[i];
				ps.print(String.format(mLoc,"{\"func\":\"%s.%s [%s:%d]\"}",el.getClassName(),el.getMethodName(),el.getFileName(),el.getLineNumber()));
			}
			ps.print("]");
		}
		ps.print("}");
		ps.print("]}");

		return new String(buff.toByteArray());
	}

	/**
	 * Forwards nothing unless a failure was recorded.
	 */
	public void finish() {
		if (mLastCaughtBackgroundExceptionThread != null &&
			mLastCaughtBackgroundException != null) {
			mBaseHandler.uncaughtException(mLastCaughtBackgroundExceptionThread, mLastCaughtBackgroundException);
		}
	}

	/**
	 * Escapes a value for a JSON string; null stays null, which the report writes as the text "null".
	 */
	static String escape(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * After this, every uncaught throwable goes straight to the previous handler without a report.
	 */
	public void stop() {
		mShouldStop = true;
	}
	/**
	 * Stops later exceptions from restarting the app and adds onexit to their reports.
	 */
	public void exit() {
		mExit = 0;
		mIsExit = true;
	}

	public void setinfo(String info) {
		mInfo = info;
	}

}
