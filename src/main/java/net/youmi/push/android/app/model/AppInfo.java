/*
 * Holds the descriptive, text-form details of an app: price, tags, description, category, size
 * text, author, keyword, version name, update date and a numeric update time. Values are set and
 * read one at a time through setters and getters with no checks, so any of the strings may stay
 * null. The tag list is created lazily by either getTags or addTag, and toString joins everything
 * into one diagnostic line.
 */
package net.youmi.push.android.app.model;

import java.util.ArrayList;

/**
 * 包含应用静态信息的数据结构
 * 
 * 
 */
public final class AppInfo
{

	/**
	 * 价格
	 */
	private String price;

	/**
	 * 标签
	 */
	private ArrayList tags;

	/**
	 * 介绍
	 */
	private String description;

	/**
	 * 类别
	 */
	private String category;

	/**
	 * 大小（文本）
	 */
	private String size;

	/**
	 * 作者
	 */
	private String author;

	/**
	 * 关键词
	 */
	private String keyword;

	/**
	 * 版本名
	 */
	private String versionName;

	/**
	 * 文本表现形式的APP更新日期
	 */
	private String updateDate;

	/**
	 * 更新时间
	 */
	private long updateTime = 0L;

	/**
	 * 获取所有标签
	 * 
	 * @return
	 */
	public ArrayList getTags()
	{
		// Creating the list on first read means callers never get null from this getter and can
		// add to the returned list directly, since it is the same list the object holds.
		if (tags == null)
		{
			tags = new ArrayList();
		}
		return tags;
	}

	/**
	 * 设置更新时间点
	 * 
	 * @param updateTime
	 */
	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void addTag(String tag)
	{
		if (tags == null)
		{
			tags = new ArrayList();
		}
		// Duplicates are skipped by equals, so adding the same tag twice keeps one entry.
		if (!tags.contains(tag))
		{
			tags.add(tag);
		}
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	/**
	 * 获取价格
	 * 
	 * @return
	 */
	public String getPrice()
	{
		return price;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * 获取介绍
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return description;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	/**
	 * 获取文本表现形式的应用大小
	 * 
	 * @return
	 */
	public String getSize()
	{
		return size;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 * 获取APP的分类信息
	 * 
	 * @return
	 */
	public String getCategory()
	{
		return category;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	/**
	 * 获取作者信息
	 * 
	 * @return
	 */
	public String getAuthor()
	{
		return author;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	/**
	 * 获取App的关键词
	 * 
	 * @return
	 */
	public String getKeyword()
	{
		return keyword;
	}

	public void setUpdateDate(String updateDate)
	{
		this.updateDate = updateDate;
	}

	/**
	 * 获取文本表现形式的App更新日期
	 * 
	 * @return
	 */
	public String getUpdateDate()
	{
		return updateDate;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	/**
	 * 获取应用的版本名
	 * 
	 * @return
	 */
	public String getVersionName()
	{
		return versionName;
	}

	/**
	 * 获取APP数据更新时间点
	 * 
	 * @return
	 */
	public long getUpdateTime()
	{
		return updateTime;
	}

	@Override
	public String toString()
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			// Each tag is followed by the separator, including the last, so tags "a" and "b" give
			// "a|||||||b|||||||".
			if (tags != null && tags.size() > 0)
			{
				for (int i = 0; i < tags.size(); i++)
				{
					sb.append(tags.get(i));
					sb.append("|||||||");
				}
			}
			return String.format("Author:[%s],Cat:[%s],Price:[%s],Size:[%s],Keyword:[%s],VersionName:[%s],UpdateDate:[%s],Desc:[%s],Update:[%d],SS:[%s]",
					author,
					category,
					price,
					size,
					keyword,
					versionName,
					updateDate,
					description,
					updateTime,
					sb.toString());
		} catch (Throwable thr)
		{
		}
		// Reached only if the formatting above throws; it falls back to Object's default text.
		return super.toString();
	}
}
