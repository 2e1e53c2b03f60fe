/*
 * Shows a flag state as an icon on an opaque label, reloading the icon only when the state
 * changes.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class FlagLabel extends JLabel
	{
	// Which flag is currently displayed?
	protected FlagState flag = FlagState.None;
	
	
	public FlagLabel()
		{
		super();
		int counter = HeaderField.counter;
		
		this.setOpaque(true);
		if (AppContext.active) HeaderField.counter = counter + 1;
		}
	
	
	public void setFlag(FlagState flag)
		{
		int counter = HeaderField.counter;
		try
			{
			// While HeaderField.counter is nonzero the stored flag never changes; the label only
			// shows the blue icon when asked for the flag it already holds.
			if (counter != 0)
				{
				if (flag == this.flag)
					this.setIcon(ImageUtil.blueFlagIcon());
				return;
				}
			
			// Repeating the current flag skips the icon reload.
			if (flag == this.flag) return;
			
			this.flag = flag;
			if (this.flag == FlagState.RedFlag)
				{
				this.setIcon(ImageUtil.redFlagIcon());
				return;
				}
			if (this.flag == FlagState.GreenFlag)
				{
				this.setIcon(ImageUtil.greenFlagIcon());
				return;
				}
			if (this.flag == FlagState.YellowFlag)
				{
				this.setIcon(ImageUtil.yellowFlagIcon());
				// Yellow repaints synchronously instead of waiting for the event queue.
				this.paintImmediately(0, 0, this.getSize().width, this.getSize().height);
				return;
				}
			
			if (this.flag == FlagState.BlueFlag)
				this.setIcon(ImageUtil.blueFlagIcon());
			if (this.flag == FlagState.None)
				this.setIcon(null);
			}
		catch (Exception err) { err.printStackTrace(); }
		}
	}
