/*
 * Holds one process-wide ScheduledThreadPoolExecutor with ten core threads, created when the class
 * loads and handed to every caller.
 */
package alberen.sdk;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadPool {

	private static int NoOfThread = 10;
	private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(NoOfThread);

	public static ScheduledThreadPoolExecutor getExecutorThread() {
		return executor;
	}
}
