/*
 * Shows an icon chosen by the current FlagType, updating only when the flag changes unless
 * DebugFlags2.active is set. The constructor makes the label opaque and, when
 * AppContext.toggleState is true, inverts DebugFlags2.active, which changes how every later
 * setFlag call behaves.
 */
package com.BrasaLin;

import javax.swing.JLabel;

//=========================================================================
//Child of JLabel that can dynamically change icons
//=========================================================================

public class FlagLabel extends JLabel
	{
	//--------------------------------------------------------------------------------------------------------------
	//Set the current flag
	public void setFlag(FlagType newFlag)
		{
		// Read once, so every check in this call sees the same value.
		boolean resources = DebugFlags2.active;
		try
			{
			if (!resources)
				{
				// Setting the same flag again skips the icon update.
				if (newFlag == flag)
					return;
				flag = newFlag;
				}
			if (!resources)
				if (flag == FlagType.RedFlag)
					{
					setIcon(IconLibrary.getRedFlagIcon());
					return;
					}
			if (!resources)
				if (flag == FlagType.GreenFlag)
					{
					setIcon(IconLibrary.getGreenFlagIcon());
					return;
					}
			if (!resources)
				if (flag == FlagType.YellowFlag)
					{
					setIcon(IconLibrary.getYellowFlagIcon());
					// Yellow repaints at once instead of waiting for the normal paint cycle.
					paintImmediately(0, 0, getSize().width, getSize().height);
					return;
					}
			// With DebugFlags2.active set, the stored flag never changes, and the blue icon is set
			// only when newFlag equals the current flag.
			if (resources)
				{
				if (newFlag == flag)
					setIcon(IconLibrary.getBlueFlagIcon());
				return;
				}
			else
				if (flag == FlagType.BlueFlag)
					{
					setIcon(IconLibrary.getBlueFlagIcon());
					return;
					}
			// None clears the icon, and a flag matching no branch leaves the icon unchanged.
			if (flag == FlagType.None)
				setIcon(null);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			return;
			}
		}
	//--------------------------------------------------------------------------------------------------------------
	//Constructor
	public FlagLabel()
		{
		boolean build = DebugFlags2.active;
		setOpaque(true);
		if(AppContext.toggleState)
			DebugFlags2.active = !build;
		}
	//Which flag icon is being displayed?		
	protected FlagType flag = FlagType.None;
	}
