package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;

/** Records the user the Echos host was started for. */
public class UserRegistry
{
	public static void register(String user)
	{
		SharedApplicationData.singleton().setEchosUser(user);
	}
}
