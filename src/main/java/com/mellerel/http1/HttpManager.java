/*
 * Keeps one shared scheduler that runs each Http request on its own Thread and caps how many run
 * at once. init must have been called before getHttpManager. submit starts a thread at once while
 * fewer than run_thread_size are running and otherwise queues it; next removes a finished
 * request's thread and starts the oldest queued one. The shutdown calls only drop queued threads,
 * while the shutdownNow calls also stop running ones.
 */
package com.mellerel.http1;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HttpManager {
	static HttpManager httpManager;
	List<Thread> wait_run = new LinkedList<Thread>();
	List<Thread> running = new ArrayList<Thread>();
	int run_thread_size;

	private HttpManager(int run_thread_size) {
		this.run_thread_size = run_thread_size;
	}

	public static HttpManager getHttpManager() {
		if (httpManager == null)
			throw new RuntimeException("you need user init method");
		return httpManager;
	}

	public static HttpManager init() {
		if (httpManager == null) {
			synchronized (HttpManager.class.getName()) {
				if (httpManager == null) {
					// half of the available processors, at least one
					int size = Runtime.getRuntime().availableProcessors() >> 1;
					// With 8 processors size is 4; with 1 processor the shift gives 0, which is
					// raised to 1.
					if (size <= 0) {
						size = 1;
					}
					httpManager = new HttpManager(size);
				}
			}
		}

		return httpManager;
	}

	public static HttpManager init(int run_thread_size) {
		if (httpManager == null) {
			synchronized (HttpManager.class.getName()) {
				if (httpManager == null) {
					// If an instance already exists, the given size is ignored and the existing
					// one is returned.
					httpManager = new HttpManager(run_thread_size);
				}
			}
		}
		return httpManager;

	}

	public synchronized boolean shutdown(Http http) {
		boolean result = false;
		Thread thread = http.getThread();
		if (wait_run.contains(thread)) {
			wait_run.remove(thread);
			result = true;
		}
		return result;
	}

	public synchronized void shutdownAll() {
		if (wait_run.size() > 0) {
			wait_run.clear();
		}
	}

	public synchronized void shutdownNowAll() {
		shutdownAll();
		if (running.size() > 0) {
			// Loops over a copy because the loop removes threads from running.
			for (Thread thread : new ArrayList<Thread>(running)) {
				try {
					thread.stop();
					running.remove(thread);
				} catch (Exception e) {
				}
			}
		}
	}

	public synchronized boolean shutdownNow(Http http) {
		boolean result = false;
		if (!shutdown(http)) {
			Thread thread = http.getThread();
			if (running.contains(thread)) {
				try {
					// If stop throws, the exception is swallowed, the thread stays in running and
					// the result stays false.
					thread.stop();
					running.remove(thread);
					result = true;
				} catch (Exception e) {
				}
			}
		} else {
			result = true;
		}
		return result;
	}

	public synchronized void submit(Http http) {
		Thread thread = new Thread(http);
		http.setThread(thread);
		thread.setPriority(priority);
		// E.g. with run_thread_size 2, a third submit while two run is queued and starts only when
		// next is called.
		if (running.size() < run_thread_size) {
			thread.start();
			running.add(thread);
		} else {
			wait_run.add(thread);
		}
	}

	/**
	 * Queued threads start in submit order, since the head of the list is taken first.
	 */
	synchronized void next(Http http) {
		running.remove(http.getThread());
		if (wait_run.size() > 0) {
			Thread thread = wait_run.get(0);
			wait_run.remove(0);
			thread.start();
			running.add(thread);
		}
	}

	int priority = Thread.MAX_PRIORITY;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		// Values outside the Thread range are clamped, so 0 becomes 1 and 15 becomes 10; only
		// threads submitted afterwards use the new value.
		if(priority<Thread.MIN_PRIORITY)priority = Thread.MIN_PRIORITY;
		else if(priority>Thread.MAX_PRIORITY)priority = Thread.MAX_PRIORITY;
		this.priority = priority;
	}
}
