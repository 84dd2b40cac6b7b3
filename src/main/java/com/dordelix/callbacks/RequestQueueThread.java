/*
 * Low-priority scheduler that polls its task list every 100 ms. It starts waiting tasks while
 * fewer than six of its tasks are alive, and removes tasks that report finished. enqueue and the
 * loop share the list under the list's own monitor. The loop works on a snapshot copy, so tasks
 * are inspected and started outside the lock.
 */
package com.dordelix.callbacks;

import java.util.ArrayList;

public final class RequestQueueThread extends Thread {
	/**
	 * When true, the loop ends once no task is alive or waiting. When false, it keeps polling for
	 * as long as running stays true.
	 */
	private boolean exitWhenIdle = false;
	private boolean running = true;
	private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public RequestQueueThread(boolean exitWhenIdle) {
		this.exitWhenIdle = exitWhenIdle;
	}

	public RequestQueueThread() {
		this(false);
	}

	@Override
	public final void run() {
		while (running) {
			if (tasks == null) {
				tasks = new ArrayList<DownloadTask>();
			}
			try {
				DownloadTask[] freezedTasks;
				synchronized (tasks) {
					freezedTasks = tasks.toArray(new DownloadTask[tasks.size()]);
				}
				ArrayList<DownloadTask> needToStart = new ArrayList<DownloadTask>();

				int totalRunning = 0;
				if (freezedTasks != null) {
					for (int i = 0; i < freezedTasks.length; i++) {
						DownloadTask task = freezedTasks[i];
						if (task != null) {
							boolean isAlive = task.isAlive();
							if (isAlive) {
								totalRunning += 1;
							} else {
								// A task that is neither alive nor finished is treated as waiting
								// to start. A finished task is taken out of the live list, not out
								// of the snapshot.
								boolean finished = task.isFinished();
								if (finished) {
									synchronized (tasks) {
										tasks.remove(task);
									}
								} else {
									needToStart.add(task);
								}
							}
						}
					}
				}

				if (totalRunning == 0 && needToStart.size() == 0 && exitWhenIdle) {
					break;
				}
				if (totalRunning < 6) {
					if (needToStart.size() > 0) {
						// Example: 4 tasks alive and 5 waiting give 2 free slots, so the first 2
						// waiting tasks in list order start now and the other 3 wait for a later
						// poll.
						int leftSpace = 6 - totalRunning;
						int canStart = Math.min(leftSpace, needToStart.size());
						for (int i = 0; i < canStart; i++) {
							DownloadTask task = needToStart.get(i);
							if (task != null) {
								task.startIfIdle();
							}
						}
					}
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			} catch (OutOfMemoryError e) {
			}
		}
	}

	@Override
	public final synchronized void start() {
		setPriority(1);
		super.start();
	}

	public final void enqueue(DownloadTask task) {
		if( task == null || tasks == null )
			return;
		synchronized (tasks) {
			// Finished tasks still count toward the limit until the loop removes them. Tasks
			// offered beyond it are dropped without notice.
			if( tasks.size() >= 128 ) // 任务队列最多128个
				return;
			tasks.add(task);
		}
	}
}
