/*
 * Holds what is needed to fetch an app package: download URL, MD5 text, size in bytes, version
 * code and update time, set and read through plain accessors. getSizeText turns the byte count
 * into a short readable label, and toString prints all fields on one line.
 */
package net.youmi.push.android.app.model;

import java.text.DecimalFormat;

/**
 * 下载信息的数据结构
 * 
 * 
 */
public final class DownloadInfo
{

	/**
	 * 下载地址
	 */
	private String url;

	/**
	 * 文件的MD5值
	 */
	private String md5;

	/**
	 * APP的文件大小（单位：B）
	 */
	private int size = 0;

	/**
	 * APP的版本号
	 */
	private int versionCode = 0;

	/**
	 * 更新时间点
	 */
	private long updateTime = 0L;

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * 获取APP的版本号
	 * 
	 * @return
	 */
	public int getVersionCode()
	{
		return versionCode;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setMd5(String md5)
	{
		this.md5 = md5;
	}

	/**
	 * 获取下载地址
	 * 
	 * @return
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * 获取APP文件的MD5值
	 * 
	 * @return
	 */
	public String getMd5()
	{
		return md5;
	}

	/**
	 * 获取APP大小（单位：B）
	 * 
	 * @return
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * 获取文本表现形式的大小
	 * 
	 * @return 无法获取到大小信息则返回null
	 */
	public String getSizeText()
	{
		String str = null;
		// Zero or negative size means no size is known, so no label is made.
		if (size <= 0)
		{
			return str;
		}
		try
		{
			float f = size;
			// Thresholds use binary units with at most two decimals: 1536 gives "1.5K", 1,500,000
			// gives "1.43M", and 500 falls through to "500B".
			if (f >= (1024 * 1024))
			{
				DecimalFormat df = new DecimalFormat("###.##");
				return String.format("%sM", df.format(f / (1024 * 1024)));
			}
			else if (f >= (1024L))
			{
				DecimalFormat df = new DecimalFormat("###.##");
				return String.format("%sK", df.format(f / (1024)));
			}
		} catch (Throwable thr)
		{
		}
		// 不足1024字节使用原始方式表示
		str = String.format("%dB", size);
		return str;
	}

	@Override
	public String toString()
	{
		try
		{
			return String.format("URL:[%s],MD5:[%s],VersionCode:[%d],Size:[%d],Update:[%d]",
					url,
					md5,
					versionCode,
					size,
					updateTime);
		} catch (Throwable thr)
		{
		}

		return super.toString();
	}
}
