package com.BrasaLin;

/** The settings dialog's guard switch, read by the importers: off in the normal build. */
public class SettingsDialogFlag
{
	public static boolean guardFlag = false;
}
