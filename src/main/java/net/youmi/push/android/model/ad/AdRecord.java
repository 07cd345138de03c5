/*
 * Turns an ad cache entry into JSON and back, with subclasses adding their own fields through
 * writeFields and readFields. The cache key is built from app ID, ad type and kind, and fromJson
 * accepts only JSON carrying those same three values, so one record cannot load another's data.
 * Entries expire after 31 days.
 */
package net.youmi.push.android.model.ad;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.util.hash.Encoder;
import org.json.JSONObject;

public abstract class AdRecord extends AdKey
{

	protected boolean flagged = false; // 标志

	protected String extraData; // 需要放置的额外信息

	protected int kind = 0; // 广告详细类型

	AdRecord(int appId, int adType, int kind)
	{
		super(appId, adType);
		this.kind = kind;
	}

	public void setExtraData(String data)
	{
		extraData = data;
	}

	/**
	 * 拼装广告缓存的键
	 * 
	 * @param appId
	 *            应用 ID
	 * @param adType
	 *            广告类型
	 * @param kind
	 *            广告详细类型
	 * 
	 * @return 拼装好的键, 编码失败时返回未编码的形式
	 */

	public static String buildKey(int appId, int adType, int kind)
	{
		String key = null;
		try
		{
			// If encoding throws, the plain "appId_adType_kind" text is used so a key is still
			// returned; for example 5, 2, 3 gives "5_2_3".
			key = Encoder.encode(String.format("AD_APP_%d_%d_%d", appId, adType, kind));
		} catch (Throwable e)
		{
			key = String.format("%d_%d_%d", appId, adType, kind);
		}
		return key;

	}

	@Override
	public String toJson()
	{

		try
		{
			JSONObject json = new JSONObject();
			json.put("a", appId);
			json.put("b", adType);
			json.put("c", kind);
			json.put("e", updateTime);
			json.put("aa", flagged);
			if (extraData != null)
			{
				json.put("d", extraData);
			}

			// A subclass returning false makes the whole record serialize to null.
			if (writeFields(json))
			{
				return json.toString();
			}
		} catch (Throwable thr)
		{
		}

		return null;
	}

	@Override
	public boolean fromJson(final String jsonStr)
	{
		try
		{
			if (jsonStr != null)
			{
				JSONObject json = JsonUtil.parse(jsonStr);
				if (json != null)
				{
					int tAppId = JsonUtil.getInt(json, "a", appId);
					if (tAppId != appId)
					{
						return false;
					}
					int tAdType = JsonUtil.getInt(json, "b", adType);
					if (tAdType != adType)
					{
						return false;
					}
					int tAdKind = JsonUtil.getInt(json, "c", kind);
					if (tAdKind != kind)
					{
						return false;
					}

					long tUpdateTime = JsonUtil.getLong(json, "e", updateTime);
					String tExtendData = JsonUtil.getString(json, "d", extraData);
					boolean tFlag = JsonUtil.getBoolean(json, "aa", flagged);

					// Base fields are read into locals first and copied only when readFields
					// succeeds, so a failed subclass read leaves them as they were.
					if (readFields(json))
					{
						updateTime = tUpdateTime;
						extraData = tExtendData;
						flagged = tFlag;
						return true;
					}

				}
			}
		} catch (Throwable thr)
		{
		}
		return false;
	}

	/**
	 * 可由子类覆盖实现，从Json中获取数据
	 * 
	 * @param json
	 * @return
	 */
	protected abstract boolean readFields(final JSONObject json);

	/**
	 * 可由子类覆盖实现，写入数据到json
	 * 
	 * @param json
	 * @return
	 */
	protected abstract boolean writeFields(final JSONObject json);

	@Override
	public String getCacheKey()
	{
		return buildKey(appId, adType, kind);
	}

	@Override
	public long getExpireMillis()
	{
		// The long literal keeps the product, 2,678,400,000 ms, from overflowing int, whose
		// maximum is 2,147,483,647.
		return 31L * 24 * 60 * 60 * 1000;
	}

}
