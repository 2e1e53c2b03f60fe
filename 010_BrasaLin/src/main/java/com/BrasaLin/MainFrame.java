/*
 * Builds the top-level application window. A PrintPanel is placed in a BorderLayout content pane,
 * and the window is sized 1100 by 950, centred on screen and titled from the strings table;
 * closing it exits the JVM.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MainFrame extends JFrame
{
   protected PrintPanel canvas;
   
   public MainFrame()
   {
      try
      {
         canvas = new PrintPanel();
         getContentPane().setLayout(new BorderLayout());
         getContentPane().add(canvas, strings[0]);
   
         this.setSize(1100, 950);
         this.setLocationRelativeTo(null);
         this.setTitle(strings[1]);
         this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      }
      catch (Exception e)
      {
         // Setup errors are logged and swallowed, so a failure leaves the frame partly configured
         // rather than aborting construction.
         ExceptionMonitor.add(e);
      }
   }

   private static final String[] strings;
   static
   {
      String[] strs = new String[2];
      String enc;
      char[] ca;

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 2 : i % 5 == 1 ? 52 : i % 5 == 2 ? 106 : i % 5 == 3 ? 62 : 27));
      strs[0] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 2 : i % 5 == 1 ? 52 : i % 5 == 2 ? 106 : i % 5 == 3 ? 62 : 27));
      strs[1] = new String(ca).intern();

      strings = strs;
   }
}
