package com.BrasaLin.Echos;

/**
 * Host stand-in (the Echos host is not rebuilt): the default survey the host keeps for the signed-in
 * Echos user, which 018's ConfigCheckPanel checks the entered study and survey against. The host's
 * store of defaults is not here; the stand-in host keeps none for any user, so the default is empty
 * and no entered survey matches it (the host's check stays in force).
 */
public class SurveyDefaults
{
	/** The host's default study and survey of the signed-in user ("" : the stand-in host keeps none). */
	public static String defaultValue()
	{
		return "";
	}
}
