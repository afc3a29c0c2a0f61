package pelnetra.ehappyenjoy.frame.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance;

	private ExecutorService executor = Executors.newCachedThreadPool();

	private DefaultThreadPool() {
	}

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
