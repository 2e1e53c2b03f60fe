package com.BrasaLin;

/** The trial check of the main menu's validated submission (after the licence variable and the Echos library are checked): the
same licence check-out as SetupChecker; a refused licence is shown and the submission does not go on. */
public class SetupLauncher extends SetupChecker
	{
	public SetupLauncher(String feature, String directoryName, String userName, String userEmail, int groupSize, Editor editor)
		{
		super(feature, directoryName, userName, userEmail, groupSize, editor);
		}

	/** True when the licence was granted. */
	public boolean launch()
		{
		return checkout();
		}
	}
