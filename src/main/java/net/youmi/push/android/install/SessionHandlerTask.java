/*
 * Turns an install session record into a tracking record named install, timed from the record's
 * creation to now, and saves it through CacheHelper's store for the task's context.
 */
package net.youmi.push.android.install;

import net.youmi.push.android.app.model.TrackingRecord;
import net.youmi.push.android.cache.CacheRecord;
import net.youmi.push.android.settings.CacheHelper;

/**
 * 把一次安装作为执行记录存入加密缓存
 */
class SessionHandlerTask implements Runnable {

	private AppInstallSessionTask task;
	private CacheRecord record;

	SessionHandlerTask(AppInstallSessionTask task, CacheRecord record) {
		this.task = task;
		this.record = record;
	}

	@Override
	public void run() {
		try {
			TrackingRecord tracking = new TrackingRecord(record.getKey());
			tracking.setName("install");
			tracking.setSource(record.getSrcType());
			tracking.setStartTime(record.getCreateTime());
			// The end time is read when the runnable executes, not when it was created.
			tracking.setEndTime(System.currentTimeMillis());
			CacheHelper.getStore(task.context).save(task.context, tracking);
		} catch (Throwable e) {
		}
	}
}
