package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class MainWindow extends ApplicationFrame implements WindowListener {
	
	//****************************************
	public MainWindow(ArrayList<ComponentEntry> components, String title, int minWidth, int minHeight) {
		super(components, title, minWidth, minHeight);
		// The constructor inverts ApplicationFrame.flag when ProjectContext.flag is set.
		if(ProjectContext.flag)
			ApplicationFrame.flag = !ApplicationFrame.flag;
	}

	//****************************************
	public void windowOpened(WindowEvent e) { }
	/**
	 * With ApplicationFrame.flag false, a set exitDisabled keeps the application running;
	 * otherwise the JVM exits. The exit status is 1 if exitDisabled is set and 0 if not.
	 */
	public void windowClosing(WindowEvent e) {
		boolean blocked = this.exitDisabled;
		if(!ApplicationFrame.flag) {
			if(blocked) return;
			blocked = false;
		}
		System.exit(blocked ? 1 : 0);
	}
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
