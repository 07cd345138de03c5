/*
 * Default update callback. When a newer version is found, it shows a dialog with the size and
 * description, and if the user agrees it downloads the package on a new thread. The no-update and
 * failure cases stay silent.
 */
package net.youmi.push.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.youmi.push.android.app.model.AppInfo;
import net.youmi.push.android.app.model.DownloadInfo;
import net.youmi.push.android.install.AppDownloadTask;

/**
 * 默认的更新提示：有新版本时询问用户，同意后下载安装；没有更新或失败时不提示
 */
class DefaultUpdateListener implements YoumiUpdateListener {

	private Context context;

	DefaultUpdateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onUpdateAvailable(AppInfo appInfo, final DownloadInfo downloadInfo) {
		// Any error while building or showing the dialog is swallowed, so a context that cannot
		// host a dialog just produces no prompt.
		try {
			StringBuilder message = new StringBuilder();
			if (downloadInfo.getSizeText() != null) {
				message.append("大小：").append(downloadInfo.getSizeText()).append('\n');
			}
			if (appInfo.getDescription() != null) {
				message.append(appInfo.getDescription());
			}
			new AlertDialog.Builder(context).setTitle("发现新版本 " + appInfo.getVersionName()).setMessage(message)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs the download off the UI thread and passes the host's own
							// package name, so the task targets this app.
							new Thread(new AppDownloadTask(context, downloadInfo.getUrl(), downloadInfo.getMd5(),
									downloadInfo.getSize(), context.getPackageName())).start();
						}
					}).setNegativeButton("以后再说", null).show();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onNoUpdate() {
	}

	@Override
	public void onUpdateFailed() {
	}
}
