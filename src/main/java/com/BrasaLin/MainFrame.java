/*
 * Top-level window that ends the JVM from windowClosing. When AppContext.stateFlag is set, the
 * constructor flips the shared BaseWindow.closeFlag, and that flag changes how keepOpen is
 * honoured when the window closes.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class MainFrame extends BaseWindow
  implements WindowListener
{
  public MainFrame(ArrayList<LabeledComponent> options, String title, int width, int height)
  {
	  super(options, title, width, height);
	  boolean visible = BaseWindow.closeFlag;
	    
	  if (AppContext.stateFlag)
	  	BaseWindow.closeFlag = !visible;
  }

  @Override
  public void windowOpened(WindowEvent event)
  {
  }

  @Override
  public void windowClosing(WindowEvent event)
  {
	  int flag = this.keepOpen ? 1 : 0;

	  // With closeFlag clear, a keepOpen window ignores the close request, and any other window
	  // exits with status 0. With closeFlag set, the program exits with status 1 if keepOpen is
	  // true and 0 otherwise.
	  if (!BaseWindow.closeFlag) {
		  if (flag != 0)
			  return;
		  flag = 0;
	  }

	  System.exit(flag);
  }

  @Override
  public void windowClosed(WindowEvent event)
  {
  }

  @Override
  public void windowIconified(WindowEvent event)
  {
  }

  @Override
  public void windowDeiconified(WindowEvent event)
  {
  }

  @Override
  public void windowActivated(WindowEvent event)
  {
  }

  @Override
  public void windowDeactivated(WindowEvent event)
  {
  }
}
