/*
 * Holds an app's rating data: average rating kept as text, download count and an update time, with
 * toString printing all three on one line or falling back to Object's text if formatting throws.
 */
package net.youmi.push.android.app.model;

/**
 * 评价信息的数据结构
 * 
 * 
 */
public final class RatingInfo
{

	/**
	 * 平均评分
	 */
	private String averageRating;

	/**
	 * 下载量
	 */
	private long downloads = 0L;

	/**
	 * 更新时间
	 */
	private long updateTime;

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void setAverageRating(String averageRating)
	{
		this.averageRating = averageRating;
	}

	/**
	 * 获取APP下载量
	 * 
	 * @return
	 */
	public long getDownloads()
	{
		return downloads;
	}

	public void setDownloads(long downloads)
	{
		this.downloads = downloads;
	}

	/**
	 * 获取平均评分
	 * 
	 * @return
	 */
	public String getAverageRating()
	{
		return averageRating;
	}

	@Override
	public String toString()
	{
		try
		{
			// The rating is formatted with %s, so a null value prints as "null".
			return String.format("AverageRating:[%s],Downloads:[%d],Update:[%d]",
					averageRating,
					downloads,
					updateTime);
		} catch (Throwable thr)
		{
		}
		return super.toString();
	}
}
