/*
 * Callback that receives a group name together with input and output cache entries.
 */
package com.BrasaLin;

public interface ChangeHandler
	{
	public void apply(String group, CacheEntry input, CacheEntry output);
	}
