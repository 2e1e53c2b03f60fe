/*
 * Builds a 1200 by 900 application-modal dialog centered on the screen, which disposes itself when
 * closed.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class MainDialog extends JDialog implements ActionListener
{
  public MainDialog()
  {
    try
    {
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      getContentPane().setLayout(new BorderLayout());
      setSize(1200, 900);
      setLocationRelativeTo(null);		
      setTitle(TITLE);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // For a modal dialog setVisible(true) blocks, so the constructor returns, and requestFocus
      // runs, only after the dialog is closed.
      setVisible(true);
      requestFocus();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  } // end of the default constructor

  @Override
  public void actionPerformed(ActionEvent e)
  {

  }

  private static final String TITLE = "";

} // end of class MainDialog
