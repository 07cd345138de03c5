/*
 * Maps the (type, subType) pair chosen by RequestRouter.dispatch to a new Response handler on
 * every call. Each factory method covers one handler group and returns null for any subType it
 * doesn't list, which dispatch turns into error code 4. Most constructions are wrapped so that a
 * constructor that throws also yields null instead of an exception. The cache group is not
 * wrapped, so a throw there reaches dispatch's catch and becomes code 3.
 */
package net.youmi.push.android.settings;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.response.Response;
import net.youmi.push.android.settings.jsapi.ui.CloseWindow;
import net.youmi.push.android.settings.jsapi.ui.OpenActivity;
import net.youmi.push.android.settings.jsapi.ui.PopupLayout;
import net.youmi.push.android.settings.jsapi.ui.ReloadPage;
import net.youmi.push.android.settings.jsapi.storage.CacheInfo;
import net.youmi.push.android.settings.jsapi.storage.DeviceInfo;
import net.youmi.push.android.settings.jsapi.task.DownloadTask;
import net.youmi.push.android.settings.jsapi.task.ReportTask;
import net.youmi.push.android.settings.jsapi.task.StatusInfo;
import net.youmi.push.android.app.action.CheckAppAction;
import net.youmi.push.android.app.action.CheckInstalledAction;
import net.youmi.push.android.app.action.CheckRunningAction;
import net.youmi.push.android.app.action.CheckVersionAction;
import net.youmi.push.android.app.action.DownloadAction;
import net.youmi.push.android.app.action.OpenAppAction;
import net.youmi.push.android.app.action.PackageVersionAction;
import net.youmi.push.android.settings.response.collect.FieldCheckAction;
import net.youmi.push.android.task.collect.FieldCollectAction;
import net.youmi.push.android.task.collect.NullFieldsAction;
import net.youmi.push.android.task.device.DeviceIdAction;
import net.youmi.push.android.task.load.LoadCacheAction;

public class DefaultRequestRouter extends RequestRouter {

	public DefaultRequestRouter(ActionHost actionHost) {
		super(actionHost);
	}

	@Override
	Response createCoreHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new ReloadPage();
			} catch (Throwable e) {
				return null;
			}
		case 1:
			try {
				return new CloseWindow();
			} catch (Throwable e) {
				return null;
			}
		case 2:
			try {
				return new PopupLayout();
			} catch (Throwable e) {
				return null;
			}
		case 3:
			try {
				return new OpenActivity();
			} catch (Throwable e) {
				return null;
			}
		}
		return null;
	}

	@Override
	Response createStatHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new DeviceIdAction();
			} catch (Throwable e) {
				return null;
			}
		}
		return null;
	}

	@Override
	Response createPushHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new NullFieldsAction();
			} catch (Exception e) {
				return null;
			}
		case 1:
			try {
				return new FieldCollectAction();
			} catch (Exception e) {
				return null;
			}
		case 2:
			try {
				return new FieldCheckAction();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@Override
	Response createCacheHandler(int subType) {
		switch (subType) {
		case 0:
			return new StatusInfo();
		case 1:
			return new DownloadTask();
		case 2:
			return new ReportTask();
		}
		return null;
	}

	@Override
	Response createUtilHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new DeviceInfo();
			} catch (Exception e) {
				return null;
			}
		case 1:
			try {
				return new CacheInfo();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@Override
	Response createMediaHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new PackageVersionAction();
			} catch (Exception e) {
				return null;
			}
		case 2:
			try {
				return new OpenAppAction();
			} catch (Exception e) {
				return null;
			}
		case 3:
			try {
				return new CheckInstalledAction();
			} catch (Exception e) {
				return null;
			}
		case 4:
			try {
				return new CheckVersionAction();
			} catch (Exception e) {
				return null;
			}
		case 5:
			try {
				return new DownloadAction();
			} catch (Exception e) {
				return null;
			}
		case 6:
			try {
				return new CheckAppAction();
			} catch (Exception e) {
				return null;
			}
		case 7:
			try {
				return new CheckRunningAction();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@Override
	Response createNetHandler(int subType) {
		switch (subType) {
		case 0:
			try {
				return new LoadCacheAction();
			} catch (Exception e) {
			}
		}
		return null;
	}
}
