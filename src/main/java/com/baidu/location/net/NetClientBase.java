/*
 * Abstract base for a network request whose subclasses supply handle and onResult. Each submit
 * method hands this object to an ExecutorService inside a task wrapper, and each start method
 * launches a dedicated thread wrapper. Every scheduling path catches any Throwable and reports it
 * through onResult(false). The public fields are per-request state that the wrappers and
 * subclasses share.
 */
package com.baidu.location.net;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class NetClientBase {
	private static String host = "10.0.0.172";
	private static int port = 80;
	public static int sourceId = NetDefaults.sourceId;
	protected static int mode;
	public String content = null;
	public int attemptCount = 1;
	public String name = null;
	public Map<String, Object> params = null;
	public String contentType = null;
	public byte[] requestData = null;
	public byte[] responseData = null;
	public String remark = null;

	public abstract void handle();

	public abstract void onResult(boolean success);

	/**
	 * If the executor rejects the task or is shut down, the exception never reaches the caller;
	 * the failure arrives on the calling thread as onResult(false).
	 */
	public void submit(ExecutorService executorService) {
		try {
			executorService.execute(new SubmitTask(this));
		} catch (Throwable e) {
			this.onResult(false);
		}

	}

	public void submitWithText(ExecutorService executorService, String text) {
		try {
			executorService.execute(new TextSubmitTask(this, text));
		} catch (Throwable e) {
			this.onResult(false);
		}

	}

	public void submitFlagged(ExecutorService executorService, boolean flag, String text) {
		try {
			executorService.execute(new FlaggedSubmitTask(this, text, flag));
		} catch (Throwable e) {
			this.onResult(false);
		}

	}

	/**
	 * These thread-based variants have the same failure contract as the executor ones, with thread
	 * creation and start taking the place of execute.
	 */
	public void startThread(boolean flag, String text) {
		try {
			(new FlaggedThread(this, text, flag)).start();
		} catch (Throwable e) {
			this.onResult(false);
		}

	}

	public void startWithParam(String text) {
		try {
			(new TextThread(this, text)).start();
		} catch (Throwable e) {
			this.onResult(false);
		}

	}

	public void startWorker() {
		try {
			(new WorkerThread(this)).start();
		} catch (Throwable e) {
			this.onResult(false);
		}

	}
}
