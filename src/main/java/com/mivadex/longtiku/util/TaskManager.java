/*
 * Runs queued tasks on a pool of worker threads that grows and shrinks with demand. addTask either
 * wakes a waiting thread or starts a new one. Workers call getTask, taskStart, taskFinish and
 * waitThread, and the exception getTask throws tells a worker whether to end or to wait. All
 * counters are guarded by the manager's own lock, which is also the monitor that waiting threads
 * sleep on.
 */
package com.mivadex.longtiku.util;

import android.content.Context;

import java.util.LinkedList;

/**
 * 任务管理器. A ThreadGroup of WorkThreads that take ITasks from a queue in the order they were
 * added. Threads are started on demand, up to maxThreads; a thread ends when the queue is empty
 * and more than minThreads are alive, the others wait for the next task.
 */
public class TaskManager extends ThreadGroup {

	private final LinkedList<ITask> mTasks = new LinkedList<ITask>();
	private final int mMinThreads;
	private final int mMaxThreads;
	private int mThreadCount;// 存活的线程数
	private int mWaitCount;// 等待任务的线程数
	private int mRunCount;// 正在执行的任务数
	private int mIndex;

	public TaskManager(int minThreads, int maxThreads) {
		super("TaskManager");
		mMinThreads = minThreads;
		mMaxThreads = maxThreads;
	}

	/** The context is not needed to run tasks; this form is kept for the bitmap cache manager. */
	public TaskManager(Context context, int minThreads, int maxThreads) {
		this(minThreads, maxThreads);
	}

	/** 添加任务 */
	public synchronized void addTask(ITask task) {
		mTasks.add(task);
		// The count passed on includes the new task and the running ones: with 2 queued before and
		// 1 running, it reports 4.
		task.onTaskNumChanged(mTasks.size() + mRunCount);
		if (mWaitCount > 0) {
			notify();
		} else if (mThreadCount < mMaxThreads) {
			// Counting the thread before it starts keeps a second addTask from starting one too
			// many. When max threads are alive and none waits, the task simply stays queued.
			mThreadCount++;
			new WorkThread(this, mIndex++).start();
		}
	}

	/**
	 * 取出任务. Throws IllegalStateException when the calling thread is to end, and
	 * NullPointerException when there is no task and the thread is to wait (see WorkThread.run).
	 */
	public synchronized ITask getTask() {
		if (!mTasks.isEmpty()) {
			return mTasks.removeFirst();
		}
		if (finishIdleThread()) {
			throw new IllegalStateException("no task, thread ends");
		}
		throw new NullPointerException("no task");
	}

	public synchronized void waitThread() {
		mWaitCount++;
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			mWaitCount--;
		}
	}

	public synchronized void taskStart() {
		mRunCount++;
	}

	public synchronized void taskFinish() {
		mRunCount--;
	}

	/** 线程是否要退出: true when the queue is empty and more than minThreads are alive. */
	public synchronized boolean isThreadFinish() {
		return finishIdleThread();
	}

	private boolean finishIdleThread() {
		if (mTasks.isEmpty() && mThreadCount > mMinThreads) {
			// A thread is counted out as soon as it is told to end, so addTask no longer relies on
			// it. Example: with min 1, 2 alive and an empty queue, the first thread to ask ends
			// and the second waits.
			mThreadCount--;
			return true;
		}
		return false;
	}

	/** A task that throws ends its WorkThread: count it out, then report as a ThreadGroup does. */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		synchronized (this) {
			// Both counts drop by one, so a thread lost inside a task counts neither as alive nor
			// as running.
			mThreadCount--;
			mRunCount--;
		}
		super.uncaughtException(t, e);
	}
}
