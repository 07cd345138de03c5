/*
 * Builds a fresh delete-session task for the source task's target package and runs it on the
 * thread that runs this Runnable, swallowing any error.
 */
package net.youmi.push.android.install;

/**
 * 没有匹配的安装会话时，删除过期或无效的会话
 */
class SessionCleanupTask implements Runnable {

	private AppInstallSessionTask source;

	SessionCleanupTask(AppInstallSessionTask source) {
		this.source = source;
	}

	@Override
	public void run() {
		try {
			AppInstallSessionTask task = new AppInstallSessionTask(source.context, AppInstallSessionTask.ACTION_DEL_SESSION);
			task.expectedPackage = source.targetPackage;
			task.doInBackground();
		} catch (Throwable e) {
		}
	}
}
