/*
 * Process-wide registry that maps a caller-chosen key to a RequestQueueThread. It hands each
 * submitted DownloadTask to the queue for its key, and creates and starts that queue on first use.
 */
package com.dordelix.callbacks;

import java.util.HashMap;

public final class RequestQueueManager {
	private static final String GLOBAL_QUEUE_KEY = "global_queue";
	private static RequestQueueManager instance = null;

	public static RequestQueueManager getInstance() {
		if (instance == null) {
			instance = new RequestQueueManager();
		}
		return instance;
	}

	private RequestQueueManager() {
	}

	private HashMap<Object, RequestQueueThread> queues = new HashMap<Object, RequestQueueThread>();

	/**
	 * 
	 * @param queueKey
	 *            队列索引值
	 * @param task
	 *            下载任务
	 */
	public final void submit(Object queueKey, DownloadTask task) {

		// A null key maps to the global key, so submit(null, t) and submit("global_queue", t)
		// share one queue. hasQueue and removeQueue do not apply this mapping.
		Object _queue_key = queueKey == null ? GLOBAL_QUEUE_KEY : queueKey;

		RequestQueueThread queue = queues.get(_queue_key);
		if (queue == null) {
			queue = new RequestQueueThread(false);
			queues.put(_queue_key, queue);
			queue.start();
		}

		if (queue == null) {
			queue = new RequestQueueThread(true);
			queues.put(queueKey, queue);
		}
		queue.enqueue(task);
	}

	public final boolean hasQueue(Object queueKey) {
		return queues.containsKey(queueKey);
	}

	public final void removeQueue(Object queueKey) {
		// This only drops the map entry. The removed thread keeps looping, and the next submit for
		// this key creates a new queue.
		queues.remove(queueKey);
	}

	public final void clearQueues() {
		if (queues != null) {
			queues.clear();
		}
	}
}
