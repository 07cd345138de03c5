/*
 * Base for ad cache entries, holding the app ID, ad type and last update time that identify and
 * date an entry.
 */
package net.youmi.push.android.model.ad;

import net.youmi.push.android.cache.CacheRequest;

/**
 * 广告缓存的唯一识别
 * 
 */
public abstract class AdKey implements CacheRequest
{

	protected int appId;

	protected int adType;

	protected long updateTime; // 最后一次更新的时间点

	AdKey(int appId, int adType)
	{
		this.appId = appId;
		this.adType = adType;
	}

}
