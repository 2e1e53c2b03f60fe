package com.BrasaLin;

/** The open project's settings (its parameter tree), read by key with the value to use when none is set. */
public class Config3
{
	public static String string_get(String key, String defaultValue)
	{
		return AppContext.getInstance().getParameters().string_get(key, defaultValue);
	}

	public static double double_get(String key, double defaultValue)
	{
		return AppContext.getInstance().getParameters().double_get(key, defaultValue);
	}
}
