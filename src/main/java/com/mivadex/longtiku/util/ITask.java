package com.mivadex.longtiku.util;

/**
 * 任务接口. A TaskManager runs execute() on one of its WorkThreads.
 */
public interface ITask {

	/** 执行任务 */
	void execute();

	/** 任务数量改变: the number of tasks the manager holds (queued and running). */
	void onTaskNumChanged(int taskNum);
}
