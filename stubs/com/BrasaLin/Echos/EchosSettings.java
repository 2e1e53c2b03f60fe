package com.BrasaLin.Echos;

/**
 * Stand-in for the Echos host's sign-in settings (the host is not part of this tree): the host would hand
 * the password used when a user gives none. This stand-in holds no password: it answers an empty one, so a
 * sign-in without a password goes to the host's sign-in (XtParadigmSurvey.login) with none, and is refused.
 */
public class EchosSettings
{
	public static String getDefaultPassword()
	{
		return "";
	}
}
