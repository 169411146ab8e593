/*
 * Caps how many Http tasks run at once by giving each its own Thread, starting it when a slot is
 * free and queueing it otherwise. One shared instance is created by init and fetched by
 * getHttpManager. submit fills the running list up to run_thread_size, and next frees a slot and
 * starts the oldest queued thread. Queued threads start only through next, so whatever finishes a
 * task must call next with it. All list changes go through synchronized instance methods.
 */
package com.qp.http;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <UL>
 * HTTP请求控制器<br>
 * 使用实例<br>
 * 在初始化的时候使用{@link #init()}，获取一个manage实例对象<br>
 * <LI>{@link #shutdownNow(Http)}终止任务，但是不一定成功<br>
 * <LI>{@link #shutdown(Http)} 停止任务。如果任务在排队中，则肯定终止成功，否则不成功<br>
 * <LI>{@link #shutdownAll()}停止任务。正在执行的任务不影响，排队的则全部终止<br>
 * <LI>{@link #shutdownNowAll()}停止任务。排队的全部移除，正在执行的尝试终止<br>
 * <LI>{@link #submit(Http)}提交一个任务<br>
 * 
 * <p>
 * manager默认情况下是根据当前系统返回的cpu核心数一半，开启线程池<br>
 * 如果低于1个核心数的，则默认开启线程池核心数为一个，建议使用默认值<br>
 * 但是可以根据手机的真实情况开启指定的线程数
 * </UL>
 * 
 */

public class HttpManager {

	static HttpManager httpManager;

	// 待请求的线程池
	List<Thread> wait_run = new LinkedList<Thread>();
	// 正在执行的线程池
	List<Thread> running = new ArrayList<Thread>();

	// 最大运行线程数
	int run_thread_size;
	// 线程的优先级
	int priority = Thread.MAX_PRIORITY;

	private HttpManager(int size) {
		run_thread_size = size;
	}

	public static HttpManager getHttpManager() {
		if (httpManager == null)
			throw new RuntimeException("you need user init method");
		return httpManager;
	}

	/**
	 * 初始化一个管理类<br>
	 * 使用该方法，默认的线程池为当前cpu核心数<b>一半</b><br>
	 * 
	 * @return
	 */
	public static HttpManager init() {
		if (httpManager == null) {
			synchronized (HttpManager.class.getName()) {
				if (httpManager == null) {
					// Half the core count, rounded down: 8 cores give 4 threads, 3 give 1, and a
					// single core gives 0, which is raised to 1 below.
					int size = Runtime.getRuntime().availableProcessors() >> 1;
					if (size <= 0)
						size = 1;
					httpManager = new HttpManager(size);
				}
			}
		}
		return httpManager;
	}

	/**
	 * 根据用户自定义
	 * 
	 * @param size
	 * @return
	 */
	public static HttpManager init(int size) {
		// The size is used as given; once any init has run, later calls return the existing
		// instance and ignore their size.
		if (httpManager == null) {
			synchronized (HttpManager.class.getName()) {
				if (httpManager == null) {
					httpManager = new HttpManager(size);
				}
			}
		}
		return httpManager;
	}
	
	/**
	 * 移除排队中的目标任务。任务正在执行的，则不影响<br>
	 * 
	 * 队列中未开始的任务则彻底终止<br>
	 * 返回true。正在执行或不在队列中的任务<br>
	 * 返回false
	 * 
	 */
	public synchronized boolean shutdown(Http http) {
		boolean result = false;
		Thread t = http.getThread();
		if (wait_run.contains(t)) {
			wait_run.remove(t);
			result = true;
		}
		return result;
	}

	/**
	 * 移除所有排队的任务<br>
	 * 与{@link #shutdown(Http)}一样，正在执行的任务则不影响
	 * 
	 * */
	public synchronized void shutdownAll() {
		if (wait_run.size() > 0) {
			wait_run.clear();
		}
	}

	/**
	 * 终止剩余所有的任务
	 */
	public synchronized void shutdownNowAll() {
		shutdownAll();

		if (running.size() > 0) {
			// A thread whose stop throws stays in the list until it ends and calls next.
			for (Thread t : new ArrayList<Thread>(running)) {
				try {
					t.stop();
					running.remove(t);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 终止http任务<br>
	 * 在队列中未开始的任务则彻底终止，返回true<br>
	 * 正在执行的任务尝试终止并移除，成功返回true，无法保证<br>
	 * 否则返回false
	 */
	public synchronized boolean shutdownNow(Http http) {
		if (!shutdown(http)) {
			Thread t = http.getThread();
			if (running.contains(t)) {
				try {
					t.stop();
					running.remove(t);
					return true;
				} catch (Exception e) {
				}
			}
			return false;
		} else
			return true;
	}

	/**
	 * 提交一个http任务<br>
	 * 
	 * 如果队列中的任务已经超过最大限度，则任务为排队执行<br>
	 * 若小于限度，则执行任务<br>
	 * 
	 * @param http
	 */
	public synchronized void submit(Http http) {
		// Each task gets a fresh Thread, stored on the Http so shutdown and next can find it
		// later. Its priority is fixed here, so setPriority affects only later submissions. With
		// run_thread_size 2 and two tasks running, a third is queued.
		Thread t = new Thread(http);
		http.setThread(t);
		/**
		 * 优先级使用1到10
		 */
		t.setPriority(priority);
		if (running.size() < run_thread_size) {
			t.start();
			running.add(t);

		} else
			wait_run.add(t);

	}

	synchronized void next(Http http) {
		running.remove(http.getThread());

		if (wait_run.size() > 0) {
			/**
			 * 开启一个任务
			 */
			Thread t = wait_run.get(0);
			wait_run.remove(0);
			t.start();
			running.add(t);
		}
	}

	/**
	 * 获取线程优先级，范围为1到10
	 * 
	 * @return
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 设置线程优先级，范围为1到10
	 * 
	 * @param priority
	 */
	public void setPriority(int priority) {
		// Clamps into Thread's 1 to 10 range: 0 becomes 1 and 15 becomes 10.
		if (priority < Thread.MIN_PRIORITY)
			priority = Thread.MIN_PRIORITY;
		else if (priority > Thread.MAX_PRIORITY)
			priority = Thread.MAX_PRIORITY;
		this.priority = priority;
	}
}
