/*
 * A BaseWindow frame that also implements WindowListener, where only windowClosing does anything.
 * That handler ends the JVM with System.exit unless keepOpen is set while ExceptionMonitor.a is
 * zero.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
* Frame that exits the application when its window is closing.
*/
public class ExitOnCloseWindow
               extends BaseWindow
               implements java.awt.event.WindowListener {


  /**
  * Creates the frame with its components.
  */
   public ExitOnCloseWindow (final java.util.ArrayList<LabeledComponent> viewModel,
                             final String formTitle,
                             final int width,
                             final int height) {
      super(viewModel, formTitle, width, height);
// When ExceptionMonitor.a is nonzero, counter becomes a + 1; for example, a = 2 gives counter 3.
int pat = ExceptionMonitor.a;
      if (ExceptionMonitor.a != 0) {
         ++pat; ExitOnCloseWindow.counter= pat;
      }

   }

  public void windowOpened(java.awt.event.WindowEvent e) {
  }

  /**
  * Exits the application unless exiting is suppressed.
  */
   public void windowClosing(java.awt.event.WindowEvent e) {
      // With ExceptionMonitor.a at zero, keepOpen true returns without exiting and keepOpen false
      // exits with status 0. With a nonzero, the exit status is 1 if keepOpen is set and 0
      // otherwise.
      boolean exit = keepOpen;
      if(ExceptionMonitor.a == 0) {
         if(exit) {
            return;
         }
         exit = false;
      }
      System.exit((exit) ? 1 : 0);
   }

  public void windowClosed(java.awt.event.WindowEvent e) {
  }
  public void windowIconified(java.awt.event.WindowEvent e) {
  }
  public void windowDeiconified(java.awt.event.WindowEvent e) {
  }

  public void windowActivated(java.awt.event.WindowEvent e) {
  }

  public void windowDeactivated(java.awt.event.WindowEvent e) {
  }

}
