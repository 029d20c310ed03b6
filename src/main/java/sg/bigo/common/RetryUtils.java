/*
 * Runs a task and, below API level 21, retries it when it throws UnsatisfiedLinkError.
 */
package sg.bigo.common;

import android.os.Build;

/**
 * 可重试操作相关工具函数
 */
public final class RetryUtils {

	private static void runWithRetry(Runnable run) {
		// From API 21 the task runs once and any exception reaches the caller.
		if (Build.VERSION.SDK_INT >= 21) {
			run.run();
			return;
		}

		// 重试次数
		int retries;
		// 循环条件.
		boolean condition;

		// phase 1
		condition = true;
		retries = 3;
		// Phase 1 makes up to three attempts with no delay; any other Throwable ends the method
		// silently.
		while (condition && retries-- > 0) {
			try {
				run.run();

				// 操作正常, 直接返回
				return;
			} catch (UnsatisfiedLinkError e) {
				// 下一轮继续
				condition = true;
			} catch (Throwable e) {
				// 非UnsatisfiedLinkError, 立刻退出
				return;
			}
		}

		// phase 2.
		condition = true;
		int lastRetries = 1;
		retries = 5;

		// 尽可能满足操作.
		while (condition && retries-- > 0) {
			try {
				run.run();
				// 操作正常, 直接返回
				return;
			} catch (UnsatisfiedLinkError e) {
				// 下一轮继续
				condition = true;
				try {
					// Waits 100, 200, 300, 400, then 500 ms after successive failures, so after
					// eight failed attempts in total the method returns without reporting.
					Thread.sleep(lastRetries * 100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
				// 阶梯上升的意思
				lastRetries = lastRetries + 1;
			} catch (Throwable e) {
				// 非UnsatisfiedLinkError, 立刻退出
				return;
			}
		}
	}
}
