/*
 * A base window that is also a window listener. Closing a window it listens to ends the JVM, and
 * keepOpen together with the static BaseWindow counter decide whether it exits and with which
 * status.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class ExitWindowListener extends BaseWindow implements WindowListener {

    public ExitWindowListener(ArrayList<LabeledComponent> runnables, String applicationName, int defaultWidth, int defaultHeight) {
        super(runnables, applicationName, defaultWidth, defaultHeight);
        // The window is counted only when AppContext.trackWindows is set.
        if (AppContext.trackWindows) counter++;
    }

    /**
     * This and the other empty handlers exist because WindowListener requires all seven methods.
     */
    public void windowOpened(WindowEvent windowEvent) {
    }

    public void windowClosing(WindowEvent windowEvent) {
        int exitMode = this.keepOpen?1:0;
        // With counter 0, keepOpen returns without exiting, and otherwise the exit status is 0.
        // With any other counter value, the status is 1 when keepOpen is set and 0 when it is not.
        boolean bootStrap = BaseWindow.counter==0;
        if (bootStrap) {
            if (exitMode!=0) return;
            exitMode = 0;
        }
        System.exit(exitMode);
    }

    public void windowClosed(WindowEvent windowEvent) {
    }

    public void windowIconified(WindowEvent windowEvent) {
    }

    public void windowDeiconified(WindowEvent windowEvent) {
    }

    public void windowActivated(WindowEvent windowEvent) {
    }

    public void windowDeactivated(WindowEvent windowEvent) {
    }

}
