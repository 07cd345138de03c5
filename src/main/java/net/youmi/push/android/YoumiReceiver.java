/*
 * Turns three system broadcasts into push-service work. Boot completion reschedules the poll
 * alarm. A newly added package, or a connectivity change that leaves the network available, starts
 * the service class found by LocalComponents. That service is started with an ACTION_TYPE extra of
 * ACTION_INSTALL or ACTION_NETWORK, and the install case also carries the package name.
 */
package net.youmi.push.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.youmi.push.android.http.NetworkChecker;
import net.youmi.push.android.log.DebugLog;

public class YoumiReceiver extends BroadcastReceiver {
	protected Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {//监听开机启动广播
			YoumiPush.rebootPushService(context);
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {//监听已安装程序
			// For an added package, the data URI has the form package:name, so its scheme-specific
			// part is the package name. A null or empty name stops handling here.
			String packageName = intent.getData().getSchemeSpecificPart();
			DebugLog.debug("packagename:" + packageName);
			if (packageName == null || packageName.equals("")) {
				return;
			}
			
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(context, LocalComponents.getServiceClass(mContext));
			serviceIntent.putExtra("ACTION_TYPE", "ACTION_INSTALL");
			serviceIntent.putExtra("PACKNAME", packageName);
			context.startService(serviceIntent);
			DebugLog.debug("启动service");
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//监听网络状态
			DebugLog.debug("联网状态改变");
			if (NetworkChecker.isNetworkAvailable(mContext)) {
				DebugLog.debug("网络可用，进入Service");
				Intent serviceIntent = new Intent(mContext, LocalComponents.getServiceClass(mContext));
				serviceIntent.putExtra("ACTION_TYPE", "ACTION_NETWORK");
				context.startService(serviceIntent);
			}
		}
	}
}
