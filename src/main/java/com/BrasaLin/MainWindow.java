/*
 * Top-level window whose windowClosing may end the JVM, depending on keepOpen and the shared
 * counter; the constructor increments that counter when AppContext.trackWindows is set.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class MainWindow extends BaseWindow implements WindowListener {
   public MainWindow(ArrayList<LabeledComponent> components, String title, int width, int height) {
      super(components, title, width, height);
      if (AppContext.trackWindows) {
         ++counter;
      }

   }

   @Override
   public void windowOpened(WindowEvent event) {
   }

   @Override
   public void windowClosing(WindowEvent event) {
      // With keepOpen false the exit code is 0 and the JVM always exits; with keepOpen true it
      // exits with 1 only if counter is nonzero, otherwise the call returns and the process keeps
      // running.
      int exitCode = 0;
      if (this.keepOpen) {
         exitCode = 1;
      }

      if (counter != 0 || exitCode == 0) {
         System.exit(exitCode);
      }

   }

   @Override
   public void windowClosed(WindowEvent event) {
   }

   @Override
   public void windowIconified(WindowEvent event) {
   }

   @Override
   public void windowDeiconified(WindowEvent event) {
   }

   @Override
   public void windowActivated(WindowEvent event) {
   }

   @Override
   public void windowDeactivated(WindowEvent event) {
   }
}
