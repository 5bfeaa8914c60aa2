/*
 * Worker that loops taking tasks from a TaskManager, which is also its ThreadGroup.
 * IllegalStateException from getTask ends the thread, while NullPointerException means no task, so
 * it waits and retries.
 */
package com.mivadex.longtiku.util;

/**
 * 工作线程类.启动一个工作线程
 */
public class WorkThread extends Thread {
	
	private ITask mTask;	
	private TaskManager mManager;
	
	public WorkThread(TaskManager manager,int index) {		
		//线程的ThreadGroup为manager，线程名称为index
		super(manager,String.valueOf(index));
		mManager = manager;
	}
	
	public void run(){
		while(true){
			try {
				
				// 等待取出任务
				mTask = mManager.getTask();

			} catch (IllegalStateException e) {
				// TaskManager抛出异常,表示线程可以退出了
				break;
			} catch (NullPointerException e) {
				// getTask结束，表示当前没有任务,等待
				mManager.waitThread();
				continue; // 跳回循环开始处，继续运行
			}
			
			// 任务开始
			mManager.taskStart();
			
			// 执行任务
			mTask.execute();
			
			// 任务结束
			mManager.taskFinish();
			
			// 检查线程是否要退出.若要退出，return退出
			if(mManager.isThreadFinish()){
				// Checked only after a task finishes, so an idle waiting thread stops only through
				// getTask.
				return;
			}
		}
	}
}
