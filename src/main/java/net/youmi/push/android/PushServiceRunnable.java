/*
 * Runnable whose run hands the static YoumiPush.appContext to PushRequests.poll once.
 */
package net.youmi.push.android;

/**
 * startYoumiPush 启动后立即取一次消息
 */
class PushServiceRunnable implements Runnable {

	@Override
	public void run() {
		PushRequests.poll(YoumiPush.appContext);
	}
}
