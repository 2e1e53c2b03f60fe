package com.BrasaLin;

import com.macrovision.flexlm.FlexlmException;

import javax.swing.JOptionPane;

/** The licence check of the main menu's submission: the licence of the feature is checked out through the licensing library
for the project, the user (name and e-mail) and the group size; a refused licence is shown and the submission does not go on. */
public class SetupChecker
	{
	protected String feature;
	protected String directoryName;
	protected String userName;
	protected String userEmail;
	protected int groupSize;
	protected Editor editor;

	public SetupChecker(String feature, String directoryName, String userName, String userEmail, int groupSize, Editor editor)
		{
		this.feature = feature;
		this.directoryName = directoryName;
		this.userName = userName;
		this.userEmail = userEmail;
		this.groupSize = groupSize;
		this.editor = editor;
		}

	/** Checks out the feature's licence; false (and the refusal shown) when it is refused. */
	protected boolean checkout()
		{
		try
			{
			new LicenseVendor().checkout(feature);
			return true;
			}
		catch (FlexlmException e)
			{
			JOptionPane.showMessageDialog(null, e.getMessage(), directoryName, JOptionPane.ERROR_MESSAGE);
			return false;
			}
		}

	/** True when the licence was granted. */
	public boolean run()
		{
		return checkout();
		}
	}
