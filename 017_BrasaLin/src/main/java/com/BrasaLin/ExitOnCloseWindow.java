/*
 * Acts as a window listener that may end the JVM when its window is closing, and ignores every
 * other window event. The constructor can raise the shared BaseWindow window counter, and the
 * closing handler reads that counter together with the inherited suppressExit flag to pick an exit
 * status or to skip exiting.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class ExitOnCloseWindow
    extends BaseWindow
    implements java.awt.event.WindowListener
    {
    public ExitOnCloseWindow(ArrayList<WindowControl> controls,
		String title, int width, int height)
        {
        super(controls, title, width, height);

		// The shared counter is raised only when AppContext.countWindows is non-zero; if it stays
		// at zero, closing takes the zero-counter branch below.
		if (AppContext.countWindows != 0)
			++BaseWindow.windowCount;
        }

    @Override
    public void windowOpened(WindowEvent windowEvent)
        {
        }

    @Override
    public void windowClosing(WindowEvent windowEvent)
        {
		int status = this.suppressExit ? 1 : 0;

		// With the counter at zero, suppressExit set means return without exiting, and otherwise
		// exit with status 0; with a non-zero counter the process exits with status 1 when
		// suppressExit is set, else with 0.
		if (BaseWindow.windowCount == 0)
			{
			if (status != 0)
				return;

			status = 0;
			}

        System.exit(status);
        }

    @Override
    public void windowClosed(WindowEvent windowEvent)
        {
        }

    @Override
    public void windowIconified(WindowEvent windowEvent)
        {
        }

    @Override
    public void windowDeiconified(WindowEvent windowEvent)
        {
        }

    @Override
    public void windowActivated(WindowEvent windowEvent)
        {
        }

    @Override
    public void windowDeactivated(WindowEvent windowEvent)
        {
        }
    }
