/*
 * A single static instance hands out one lazily built pool of five daemon threads, and work beyond
 * five running tasks waits in an unbounded first-in, first-out queue.
 */
package com.calvinia.www.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理: 网络和文件这类耗时任务放到长任务池里执行
 */
public class ThreadManager {
	private static ThreadManager instance = new ThreadManager();
	private ThreadPoolProxy longPool;

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two first callers cannot both see null and build two pools.
	 */
	public synchronized ThreadPoolProxy createLongPool() {
		if (longPool == null) {
			longPool = new ThreadPoolProxy(5);
		}
		return longPool;
	}

	public static class ThreadPoolProxy {
		private final ThreadPoolExecutor pool;

		/**
		 * Equal core and maximum sizes with zero keep-alive: up to size threads start as tasks
		 * arrive, and then they stay.
		 */
		ThreadPoolProxy(int size) {
			// Daemon threads, so an idle pool does not keep the process alive.
			pool = new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "ThreadManager-long");
							t.setDaemon(true);
							return t;
						}
					});
		}

		public void execute(Runnable r) {
			pool.execute(r);
		}
	}
}
