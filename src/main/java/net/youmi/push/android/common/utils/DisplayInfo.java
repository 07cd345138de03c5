/*
 * Caches the display metrics of the application resources in one shared instance and serves screen
 * width and height in pixels, and density.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）与密度
 */
public class DisplayInfo {

	private static DisplayInfo instance = null;

	private DisplayMetrics metrics;

	private DisplayInfo(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static synchronized DisplayInfo getInstance(Context context) {
		if (instance == null) {
			// The first caller's context fixes the metrics for the process. Later contexts are
			// ignored, and using the application context avoids holding an activity.
			instance = new DisplayInfo(context.getApplicationContext());
		}
		return instance;
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}

	public float getDensity() {
		return metrics.density;
	}
}
