package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;

/** Records the user the Echos host was started for, and makes it the host's current Epos user (as 023's EchosLoader does). */
public class UserRegistry
{
	public static void register(String user)
	{
		SharedApplicationData.singleton().setEchosUser(user);
		EposUser.setCurrentUser(user);
	}
}
