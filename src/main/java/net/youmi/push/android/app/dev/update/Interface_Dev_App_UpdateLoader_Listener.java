/*
 * Outcome callbacks for the update check; AppUpdateLoader calls exactly one of them per run when a
 * listener is set.
 */
package net.youmi.push.android.app.dev.update;

import net.youmi.push.android.app.model.AppInfo;
import net.youmi.push.android.app.model.DownloadInfo;

/**
 * 检查更新的结果，在界面线程中回调
 */
public interface Interface_Dev_App_UpdateLoader_Listener {

	void onUpdateAvailable(AppInfo appInfo, DownloadInfo downloadInfo);

	void onNoUpdate();

	void onUpdateFailed();
}
