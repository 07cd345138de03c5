/*
 * Records one tracked action under a key, with start, hit and end times, duration, result code, a
 * title, a flag, an action name and a source, and stores it as a cache entry through CacheRequest.
 * toJson writes the fields under short letter keys and fromJson reads them back from the same
 * keys, so the two must change together. getCacheKey passes the key through Encoder, and without a
 * key the record yields nothing: toJson returns null and fromJson refuses input lacking "a".
 */
package net.youmi.push.android.app.model;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.cache.SourceType;
import net.youmi.push.android.cache.CacheRequest;
import net.youmi.push.android.log.DebugLog;
import org.json.JSONObject;

/**
 * 执行结果缓存
 */
public class TrackingRecord implements CacheRequest
{

	private String key; // 标识
	private long startTime; // 开始执行的时间
	private long hitTime; // 检查到执行动作的时间点
	private long endTime; // 结束执行的时间
	private long duration; // 总耗时
	private int code; // 返回状态
	private String title; // 验证数据 - Title
	private boolean flag = false; // 标志
	private String name; // 执行操作的名称
	private SourceType source = SourceType.SRC_UNKNOW; // 触发来源

	public TrackingRecord(final String theKey)
	{
		key = theKey;
	}

	@Override
	public String toJson()
	{
		String json = null;
		try
		{
			if (key != null)
			{
				JSONObject object = new JSONObject();
				object.put("a", key);
				if (name != null)
				{
					object.put("b", name);
				}
				// Zero or negative times, duration and code are omitted, as are a null name and
				// title, so unset fields take no space; flag and source are always written.
				if (startTime > 0)
				{
					object.put("e", startTime);
				}
				if (endTime > 0)
				{
					object.put("f", endTime);
				}
				if (hitTime > 0)
				{
					object.put("h", hitTime);
				}
				if (duration > 0)
				{
					object.put("g", duration);
				}
				if (code > 0)
				{
					object.put("c", code);
				}
				if (title != null)
				{
					object.put("d", title);
				}
				object.put("j", flag);
				object.put("i", source.getValue());
				json = object.toString();
			}
		} catch (Throwable e)
		{
			// Any failure is logged and swallowed, so callers see null rather than an exception;
			// the nested catch keeps a failing logger from escaping too.
			try
			{
				DebugLog.logError(e);
			} catch (Throwable ex)
			{
			}
		}

		return json;
	}

	/**
	 * 设置执行返回状态
	 */
	public void setCode(int theCode)
	{
		code = theCode;
	}

	/**
	 * 设置执行开始时间点
	 */
	public void setStartTime(long time)
	{
		startTime = time;
	}

	/**
	 * 设置触发来源
	 */
	public void setSource(SourceType theSource)
	{
		source = theSource;
	}

	@Override
	public boolean fromJson(final String jsonStr)
	{
		boolean success = false;
		if (jsonStr != null)
		{
			try
			{
				JSONObject json = JsonUtil.parse(jsonStr);
				if (json != null)
				{
					String theKey = JsonUtil.getString(json, "a", null);
					// Fields are overwritten only after the key is found, so input lacking "a"
					// leaves the record unchanged and returns false.
					if (theKey != null)
					{
						key = theKey;
						name = JsonUtil.getString(json, "b", name);
						startTime = JsonUtil.getLong(json, "e", startTime);
						endTime = JsonUtil.getLong(json, "f", endTime);
						duration = JsonUtil.getLong(json, "g", duration);
						hitTime = JsonUtil.getLong(json, "h", hitTime);
						code = JsonUtil.getInt(json, "c", code);
						title = JsonUtil.getString(json, "d", title);
						flag = JsonUtil.getBoolean(json, "j", flag);
						// The source travels as the integer from getValue and is turned back with
						// fromValue.
						source = SourceType.fromValue(JsonUtil.getInt(json,
								"i",
								source.getValue()));
						success = true;
					}
				}
			} catch (Throwable e)
			{
				try
				{
					DebugLog.logError(e);
				} catch (Throwable ex)
				{
				}
			}
		}
		return success;
	}

	/**
	 * 设置行为执行的结束时间点
	 */
	public void setEndTime(long time)
	{
		endTime = time;
	}

	/**
	 * 设置执行操作的名称
	 */
	public void setName(String theName)
	{
		name = theName;
	}

	/**
	 * 设置验证数据
	 */
	public void setTitle(String theTitle)
	{
		title = theTitle;
	}

	@Override
	public long getExpireMillis()
	{
		return -1;
	}

	@Override
	public String getCacheKey()
	{
		return key != null ? Encoder.encode(key) : null;
	}

	/**
	 * 获取ID
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * 获取开始时间点
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * 获取击中时间点
	 */
	public long getHitTime()
	{
		return hitTime;
	}
}
