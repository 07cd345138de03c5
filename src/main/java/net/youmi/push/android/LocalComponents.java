/*
 * Uses the package manager to scan the host app's manifest for declared activity and service
 * classes that extend YoumiActivity or YoumiService. Each scan loads every declared class by name
 * and takes the first one assignable to the base class. It falls back to the base class itself
 * when nothing matches or anything throws. Each result is cached in a static field, so the scan
 * runs once per process.
 */
package net.youmi.push.android;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import net.youmi.push.android.log.DebugLog;

/**
 * local component 管理类
 */
public class LocalComponents {
	/**
	 * Holds the cached result of getActivityClass. Once set, it is never null, because
	 * findActivityClass always returns at least the base class.
	 */
	@SuppressWarnings("rawtypes")
	protected static Class activityClass;
	@SuppressWarnings("rawtypes")
	protected static Class serviceClass;
	

	@SuppressWarnings("rawtypes")
	public static Class getActivityClass(Context context) {
		if (activityClass == null) {
			DebugLog.debug("getChildActivity");
			@SuppressWarnings("unchecked")
			Class parentClass = YoumiActivity.class;
			// findActivityClass cannot return null, so this branch runs only on the first call.
			activityClass = findActivityClass(context, parentClass);
		}
		return activityClass;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Class findActivityClass(Context mContext, Class parentClass) {
		Class localClass = parentClass;
		try {
			PackageManager pm;
			String packageName = mContext.getApplicationInfo().packageName;
			Class annotatedClass;

			pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

			ActivityInfo[] activityInfos = pi.activities;

			if (activityInfos == null) {
				DebugLog.debug("activityInfos is null");
			} else {
				for (int i = 0; i < activityInfos.length; i++) {
					try {
						// Class names come from the manifest. A name that fails to load is logged
						// and skipped, so the scan continues.
						annotatedClass = Class.forName(activityInfos[i].name);
					} catch (Throwable E) {
						DebugLog.debugThrowable(E);
						continue;
					}
					// isAssignableFrom is also true for the base class itself. If the manifest
					// declares YoumiActivity directly, that class is returned. When several
					// subclasses are declared, manifest order decides which one wins.
					boolean isAssignableFrom = parentClass.isAssignableFrom(annotatedClass);
					if (isAssignableFrom) {
						localClass = annotatedClass;
						DebugLog.debug("localClass:" + localClass.getName());
						return localClass;
					}
				}
			}
		} catch (Throwable E) {
			DebugLog.debugThrowable(E);
		}
		return localClass;
	}

	@SuppressWarnings("rawtypes")
	public static Class getServiceClass(Context context) {
		if (serviceClass == null) {
			DebugLog.debug("getChildService");
			@SuppressWarnings("unchecked")
			Class parentClass = YoumiService.class;
			serviceClass = findServiceClass(context, parentClass);
		}
		return serviceClass;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Class findServiceClass(Context mContext, Class parentClass) {
		// Starts as the base class so every failure path returns it: a missing package, a null
		// services array, or no match.
		Class localClass = parentClass;
		try {
			PackageManager pm;
			String packageName = mContext.getApplicationInfo().packageName;
			Class annotatedClass;

			pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);

			ServiceInfo[] serviceInfos = pi.services;

			if (serviceInfos == null) {
				DebugLog.debug("serviceInfos is null");
			} else {
				for (int i = 0; i < serviceInfos.length; i++) {
					try {
						annotatedClass = Class.forName(serviceInfos[i].name);
					} catch (Throwable E) {
						DebugLog.debugThrowable(E);
						continue;
					}
					boolean isAssignableFrom = parentClass.isAssignableFrom(annotatedClass);
					if (isAssignableFrom) {
						localClass = annotatedClass;
						DebugLog.debug("localClass:" + localClass.getName());
						return localClass;
					}
				}
			}
		} catch (Throwable E) {
			DebugLog.debugThrowable(E);
		}
		return localClass;
	}

}
