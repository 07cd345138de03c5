/*
 * Ad cache entry of kind 3 that adds one optional string, stored under "f" only when it is not
 * null.
 */
package net.youmi.push.android.model.ad;

import net.youmi.push.android.common.json.JsonUtil;
import org.json.JSONObject;

/**
 * 带扩展信息的广告缓存项
 * 
 */
public class AdRecordWithExtra extends AdRecord
{

	protected String extraValue;

	public AdRecordWithExtra(int appId, int adType)
	{
		super(appId, adType, 3);
	}

	@Override
	protected boolean writeFields(JSONObject json)
	{
		try
		{
			if (extraValue != null)
			{
				json.put("f", extraValue);
			}
			return true;
		} catch (Throwable thr)
		{

		}
		return false;
	}

	@Override
	protected boolean readFields(JSONObject json)
	{
		try
		{
			// Unlike the base fields, the current extraValue is not passed as the third argument;
			// null is.
			extraValue = JsonUtil.getString(json, "f", null);
			return true;
		} catch (Throwable thr)
		{

		}
		return false;
	}

}
