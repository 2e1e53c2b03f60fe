package com.BrasaLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The project's profile sources, by id, in the order they were added.
 */
public class ProfileList
{
	// Fields
	protected final LinkedHashMap<String, ProfileSource> profiles = new LinkedHashMap<String, ProfileSource>();

	/** The ids of the sources. */
	public List<String> getIds()
	{
		return new ArrayList<String>(profiles.keySet());
	}

	/** Adds the source under the id, or puts it in place of the source the id had. */
	public void add(String id, ProfileSource source)
	{
		profiles.put(id, source);
	}

	/** The source of the id, null when there is none. */
	public ProfileSource getById(String id)
	{
		return profiles.get(id);
	}
}
