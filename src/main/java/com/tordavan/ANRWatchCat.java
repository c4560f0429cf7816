/*
 * Watches the Android main thread for hangs and writes JSON reports before ending the process.
 * Static entry points keep one ANRWatchCat and one UnhandledExceptionHandler, and initAnr must run
 * before enable, disable or logQuit can act on the watcher. WatcherThread runs on a single-thread
 * executor: it repeatedly posts a CallbackThread to the main looper and waits for it, and if the
 * callback does not run within the timeout it writes a report to the configured path and then
 * restarts or kills the process. setinfo and exit pass shared context and shutdown state to both
 * singletons. The throw methods and createANR deliberately raise exceptions or block the main
 * thread.
 */
package com.tordavan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRWatchCat {
	/**
	 * Each singleton is created at most once, by initJUE or initAnr, so later init calls with
	 * other settings are ignored.
	 */
	static UnhandledExceptionHandler ueInstance = null;
	static ANRWatchCat anrInstance = null;
	/**
	 * Bit flags from the last enable call: bit 1 runs the watcher, bit 2 hands the mode to anrCall
	 * on the UI thread, and bit 8 is read by logQuit to allow a restart.
	 */
	private static int mMode;
	public final WatcherThread mThread;
	/**
	 * Having a single thread means WatcherThread.run never overlaps itself, and a second
	 * submission would queue behind a loop that is still running.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * tcd and ci are seconds and become the wait timeout and the probe interval; rp, dp, ex, rt, p
	 * and v feed the report switch, stack depth, restart setting, retry count, output path and
	 * version.
	 */
	public static void initAnr(int tcd,int ci,int rp,int dp,int ex,int rt,String p,String v) {
		if (anrInstance == null) {
			anrInstance = new ANRWatchCat(Looper.getMainLooper(),tcd,ci,rp,dp,ex,rt,p,v);
		}
	}
	public static void initUE() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes -1 to the native anrCall on the UI thread, and does nothing if no Unity
				// activity is current.
				anrCall(-1);
			}
		});
	}
	public static void initJUE(int rp,int dp,int ex,int rt,String p,String v) {
		if (ueInstance == null) {
			ueInstance = new UnhandledExceptionHandler(rp,dp,ex,rt,p,v);
		}
	}

	/**
	 * Schedules a fresh task for the app's launcher activity and then ends this process. It needs
	 * UnityPlayer.currentActivity to be set and the package to have a launch intent.
	 */
	public static void restartActivity(){
		Context mContext = UnityPlayer.currentActivity.getApplicationContext();
		Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		ComponentName componentName = mStartActivity.getComponent();
		Intent mainIntent = Intent.makeRestartActivityTask(componentName);
		mContext.startActivity(mainIntent);
  		Runtime.getRuntime().exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void logQuit(){
		if (anrInstance != null) {
			// A restart is allowed only when the last enable mode had bit 8 set: enable(9) allows
			// it, enable(1) does not.
			boolean r = ((mMode & 8) == 8);
			anrInstance.mThread.logQuit(r);
		}
	}
	
	public synchronized static void setinfo(String info) {
		if (anrInstance != null) {
			anrInstance.mThread.setinfo(info);
		}
		if (ueInstance != null) {
			ueInstance.setinfo(info);
		}
	}

	/**
	 * When bit 1 is set, initAnr must have run first, because anrInstance is used here without a
	 * check.
	 */
	public synchronized static void enable(int m) {
		ANRWatchCat.mMode = m;

		if ((m & 2) == 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					anrCall(m);
				}
			});
		}
		if ((m & 1) == 1) {
			// Locking the watcher makes the isStopped check and the resume atomic against its
			// other synchronized methods. A loop that has not started yet, or has already left, is
			// submitted again; a live loop only has its stop request cleared.
			synchronized (ANRWatchCat.anrInstance.mThread) {
				if (anrInstance.mThread.isStopped() == true) {
					anrInstance.mThread.resume();
					anrInstance.mExecutor.execute(anrInstance.mThread);
				} else {
					anrInstance.mThread.resume();
				}
			}
		}
	}


	/**
	 * Requires initAnr. The watcher finishes its current probe, sees the stop flag and leaves
	 * after a one-second grace period, unless enable resumes it first.
	 */
	public synchronized static void disable() {
		anrCall(-2);
		anrInstance.mThread.stop();
	}

	public static void exit() {
		if (anrInstance != null) anrInstance.mThread.exit();
		if (ueInstance != null) ueInstance.exit();
	}

	public ANRWatchCat(Looper lp, int tcd,int ci,int rp,int dp,int ex,int rt,String p,String v){
        mThread = new WatcherThread(lp,tcd,ci,rp,dp,ex,rt,p,v);
	}

	/**
	 * Silently drops r when no Unity activity is current.
	 */
	private static void runOnUiThread(Runnable r) {
		Activity act = UnityPlayer.currentActivity;
		if (act != null) {
			act.runOnUiThread(r);
		}
	}

	/**
	 * Probe posted to the main looper; if it runs, the main thread handled its messages within the
	 * timeout.
	 */
	class CallbackThread implements Runnable {
		private volatile boolean mDone;

		public CallbackThread() {
		}
		public void run() {
			// Set before taking the lock, so the watcher's recheck sees it while it still holds the lock.
			mDone = true;
			synchronized (this) {
				notifyAll();
			}
		}
		synchronized boolean isDone() {
			return mDone;
		}
	}

	class WatcherThread implements Runnable {
		private Handler mHandler;
		private int mTimeout;
		private int mInterval;
		private int mReporters;
		private int mDepth;
		private int mExit;
		private int mRetry;
		private String mInfo;
		private String mPath;
		private String mVer;
		/**
		 * Written by stop and resume from other threads and read by the loop without its lock,
		 * hence volatile.
		 */
		private volatile boolean mShouldStop = false;
		private volatile boolean mHasStopped = true;
		private boolean mIsExit = false;
		private Locale mLoc;

		public WatcherThread(Looper lp,int tcd,int ci,int rp,int dp,int ex,int rt,String p,String v) {
			mHandler = new Handler(lp);
			// Seconds become milliseconds, so tcd 5 gives a 5000 ms wait. A value of 0 makes wait
			// block until it is notified.
			mTimeout = tcd * 1000;
			mInterval = ci * 1000;
			mReporters = rp;
			mDepth = dp;
			mExit = ex;
			mRetry = rt;
			mPath = p;
			mVer = v;
			mLoc = Locale.forLanguageTag("en-US");
		}
		public void run() {
			mHasStopped = false;
			while (!Thread.interrupted()) {
				try {
					Thread.sleep(mInterval);
					CallbackThread ct = new CallbackThread();
					// The lock on ct is held from post until wait releases it, so the callback
					// cannot finish its notifyAll before the watcher starts waiting.
					synchronized (ct) {
						mHandler.post(ct);
						ct.wait(mTimeout);
						if (ct.isDone()==false) {
							if (mReporters != 0) {
								// Reports the looper's own thread as the stalled one. The report
								// overwrites the file at mPath, and write errors are ignored.
								String result = getReport(mHandler.getLooper().getThread(),"TIMEOUT");
								try {
									try (PrintWriter writer = new PrintWriter(mPath)) {
										writer.println(result);
									}
								} catch (Exception e) {}
							}
							// Checked again because writing the report takes time and the main
							// thread may have recovered meanwhile; the process ends only if the
							// callback is still missing.
							if (ct.isDone() == false) {
								if (mExit > 0) restartActivity();
								Runtime.getRuntime().exit(0);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					}
					// A stop request gets one more second, and if resume clears it in that time
					// the loop keeps probing.
					if (mShouldStop == true) {
						Thread.sleep(1000);
						if (mShouldStop == true) break;
					}
				} catch (InterruptedException e) {
					break;
				}
			}
			// Lets enable see that a new submission is needed.
			mHasStopped = true;
		}

		public void logQuit(boolean isRunning){
			// Unlike the timeout path, this writes the report whatever mReporters is, and it exits
			// with status 10 instead of 0.
			String result = getReport(mHandler.getLooper().getThread(),"QUIT");
			try {
				try (PrintWriter writer = new PrintWriter(mPath)) {
					writer.println(result);
				}
			} catch (Exception e) {}
			
			if (mExit > 0 && isRunning) restartActivity();
			Runtime.getRuntime().exit(10);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		private String getReport(Thread mainThread,String type) {
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(buff);
			Map<Thread,StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
			boolean first = true;
			// Opens the JSON object. onexit appears only after exit, and info is escaped; for
			// example, mRetry 2 and type TIMEOUT give "retry":2 and "type":"TIMEOUT".
			ps.print(String.format(mLoc,"{\"title\":\"ANR Report\",\"ver\":\"%s\",\"device\":\"X\"%s,\"retry\":%d,\"cpu\":\"X\",\"type\":\"%s\",\"info\":\"%s\",\"callstacks\":[",mVer,mIsExit?",\"onexit\":true":"",mRetry,type,UnhandledExceptionHandler.escape(mInfo)));
			for (Thread thread : allStackTraces.keySet()) {
				// Includes the watched looper thread, any thread named main or UnityMain, and
				// every thread BLOCKED waiting for a monitor.
				if (thread == mainThread ||
					thread.getName().equals("main") ||
					thread.getName().equals("UnityMain") ||
				   	thread.getState().equals(Thread.State.BLOCKED) ) {
					if (!first) ps.print(",");
					else first = false;
					ps.print(String.format(mLoc,"{\"name\":\"%s\",\"state\":\"%s\"",UnhandledExceptionHandler.escape(thread.getName()),thread.getState()));
					StackTraceElement[] els = allStackTraces.get(thread);
					if (els.length > 0) {
						ps.print(",\"callstack\":[");
						// Keeps at most mDepth top frames, so 40 frames with depth 10 give 10. A
						// thread with no frames gets no callstack key.
						int len = els.length < mDepth ? els.length : mDepth;
						for (int i=0;i<len;++i) {
							if (i!=0) ps.print(",");
							StackTraceElement el = els[i];
							ps.print(String.format(mLoc,"{\"func\":\"%s.%s [%s:%d]\"}",el.getClassName(),el.getMethodName(),el.getFileName(),el.getLineNumber()));
						}
						ps.print("]");
					}
					ps.print("}");
				}
			}
			ps.print("]}");
			return new String(buff.toByteArray());
		}

		synchronized void stop() {
			mShouldStop = true;
		}

		synchronized void resume() {
			mShouldStop = false;
		}

		/**
		 * Clears the restart setting so a later timeout only kills the process, and marks later
		 * reports with onexit.
		 */
		synchronized void exit() {
			mExit = 0;
			mIsExit = true;
		}

		synchronized void setinfo(String info) {
			mInfo = info;
		}

		/**
		 * True until the watcher loop starts, and again once it has left the loop.
		 */
		synchronized boolean isStopped() {
			return mHasStopped;
		}

	}

	// ネイティブ関数の実装
	private static native void anrCall(int mode);
    // UnhandledException
	public static void throwBackgroundJavaException(){
		// Indexes past a one-element array on a new thread, so the ArrayIndexOutOfBoundsException
		// reaches the default uncaught handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] arr = new int[1];
				@SuppressWarnings("unused")
				String word = String.valueOf(arr[2]);
			}
		}).start();
	}

	/**
	 * Same out-of-bounds access, but run on the UI thread, and only if a Unity activity is
	 * current.
	 */
	public static void throwUIThreadJavaException(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int[] arr = new int[1];
				@SuppressWarnings("unused")
				String word = String.valueOf(arr[2]);
			}
		});
	}

	/**
	 * Throws straight to the caller, so whether it goes uncaught depends on the caller's thread.
	 */
	public static void throwRuntimeException(){
		throw new RuntimeException("Uncaught JVM exception");
	}

	public static void throwNativeException(){
		int[] arr = new int[1];
		@SuppressWarnings("unused")
		String word = String.valueOf(arr[2]);
	}
	// ANR
	public static synchronized void createANR(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// holds the lock on anrInstance forever
				synchronized (ANRWatchCat.anrInstance) {
					while(true) {
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
		// the main thread then blocks waiting for that lock
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The lock is never released, so this line is not reached and the main thread
				// stays blocked until the watcher's timeout fires.
				synchronized (ANRWatchCat.anrInstance) {
					throw new IllegalStateException();
				}
			}
		}, 1000);
	}
}
