package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

//=========================================================================
//A key class used to associate internal frames with the menu items 
//that will control them
//=========================================================================

class FrameMenuItem extends JCheckBoxMenuItem
	{
	//--------------------------------------------------------------------------------------------------------------
	//Get the internal frame associated with this menu item
	public JInternalFrame getFrame()
		{
		return frame;
		}
	//--------------------------------------------------------------------------------------------------------------
	//Link a menu item to a frame
	public FrameMenuItem(FrameMenu fmenu, JInternalFrame frame_)
		{
		super(frame_.getTitle());
		int debugOverride = Constants.DebugOverride;
		allFrames = fmenu;
		frame = frame_;
		if(debugOverride != 0)
			AppContext.toggleState = !AppContext.toggleState;
		}
	final FrameMenu allFrames;
	private JInternalFrame frame;
	}
