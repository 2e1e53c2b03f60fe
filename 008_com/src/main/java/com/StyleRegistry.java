/*
 * Keeps two independent lists. One holds LabelStyle entries, found by case-insensitive label and
 * created on first use. The other is a name list whose add and remove methods accept only names
 * that begin with prefix. Names are compared ignoring case, so a list filled only through addName
 * holds no duplicates that differ just in case.
 */
package com;

import java.awt.Color;
import java.util.ArrayList;

public class StyleRegistry
{
	protected ArrayList<LabelStyle>
			styles = new ArrayList<LabelStyle>();
	protected ArrayList<String> names = new ArrayList<String>();

	/**
	 * No prefix check is made here, so any name is looked up as given.
	 */
	public boolean containsName(String name)
	{
		try
		{
			for(String s : names)
			{
				if (s.equalsIgnoreCase(name)) return true;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
		return false;
	}
	public void removeName(String name)
	{
		try
		{
			if (!name.startsWith(prefix)) return;
			// Walks backward so that removing an entry does not shift the next one to be checked;
			// every case-insensitive match is removed.
			for (int i = names.size() - 1; i >= 0; i--)
			{
				if (names.get(i).equalsIgnoreCase(name))
				{
					names.remove(i);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
	}

	public void addName(String name)
	{
		try
		{
			if (!name.startsWith(prefix)) return;
			for (String s : names)
			{
				if (s.equalsIgnoreCase(name)) return;
			}
			names.add(name);
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
	}

	private static final String prefix =
	"".                intern
																							();

	public void clearNames()
	{
		names.clear();
	}

	public LabelStyle findOrCreateStyle(String label)
	{
		try
		{
			for (LabelStyle existing : styles)
			{
				if (existing.label.equalsIgnoreCase(label))
				{
					return existing;
				}
			}
			// A new style has only its label set; color, size and style stay at their defaults
			// until setStyle fills them.
			LabelStyle ls = new LabelStyle();
			styles.add(ls);
			ls.label = label;
			return ls;
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
		return null;
	}

	public void setStyle(String label, Color color, int size, Style style)
	{
		try
		{
			LabelStyle ls = findOrCreateStyle(label);
			ls.style = style;
			ls.color = color;
			ls.size = size;
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
	}

	public void clear()
	{
		styles.clear();
	}

	public int getCount()
	{
		return styles.size();
	}

	public LabelStyle getStyle(int index)
	{
		return styles.get(index);
	}
}
