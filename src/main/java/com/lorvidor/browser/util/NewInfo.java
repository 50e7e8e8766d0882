/*
 * Holds one news entry with its tags and starred flag; the setters return this so calls can be
 * chained.
 */
package com.lorvidor.browser.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class NewInfo implements Cloneable, Comparable<NewInfo>
{
	public boolean starred = false;
	public List<String> tags = new ArrayList<String>();
	public String title, author, link, description, time;

	@Override
	@NonNull
	public NewInfo clone()
	{
		try
		{
			// Object.clone copies fields shallowly, so the clone shares the same tags list as the
			// original.
			return (NewInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();

			return new NewInfo();
		}
	}

	@Override
	public int compareTo(NewInfo arg0)
	{
		if (arg0.getTitle() == null || getTitle() == null)
			return 0;

		// Compares the other title to this one, so sorting gives descending title order; a null
		// title on either side counts as equal.
		return arg0.getTitle().compareTo(getTitle());
	}

	public String getAuthor()
	{
		return author;
	}

	public List<String> getTags()
	{
		return tags;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTime()
	{
		return time;
	}

	public String getDescription()
	{
		return description;
	}

	public String getLink()
	{
		return link;
	}

	public boolean isStarred()
	{
		return starred;
	}

	public NewInfo setStarred(boolean starred)
	{
		this.starred = starred;
		return this;
	}

	public NewInfo setAuthor(String author)
	{
		this.author = author;
		return this;
	}

	public NewInfo setTags(List<String> tags)
	{
		this.tags = tags;
		return this;
	}

	public NewInfo setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public NewInfo setTime(String time)
	{
		this.time = time;
		return this;
	}

	public NewInfo setDescription(String description)
	{
		this.description = description;
		return this;
	}

	public NewInfo setLink(String link)
	{
		this.link = link;
		return this;
	}

}
