package com.BrasaLin.Echos;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.SharedApplicationData;

/** Drops the cached Echos user and takes the user of this session again. */
public class CacheCleaner
{
	public static void clean()
	{
		SharedApplicationData.singleton().setEchosUser(Environment.LOCAL_USER_NAME == null ? "" : Environment.LOCAL_USER_NAME);
	}
}
