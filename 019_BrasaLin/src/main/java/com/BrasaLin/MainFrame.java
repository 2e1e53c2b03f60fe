/*
 * Top-level Swing window that fills its content pane with one ChartPanel, using a BorderLayout.
 * The window is 1100 by 950, centered, and exits the application when closed. Any failure during
 * setup is passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MainFrame extends javax.swing.JFrame
{
    protected ChartPanel content;

  private static final String [] stringTable = {
    "~9^s[",
    "\u694F[`u90!r\u420B\u208F\u5804\u6066\uB5F6\u27A3\u204D\u5D64\u2E9E\u7854.Y`hXsSKN\uC792\u4AAD/#2~\u2626'H\u66E9P.<!\"gi\u5F06,mwalx\u7CEEneer\u2068g`\uAD2D\u5208`>]~\u22A4D8e'\u7AF1X{gtv\u686C`il`1",
} ;

    public MainFrame()
    {
        try {
        content = new ChartPanel();

        getContentPane().setLayout( new java.awt.BorderLayout( ) );
        getContentPane().add( content, stringTable[0] );

        setSize( 1100, 950 );
        // A null argument centers the window on the screen.
        setLocationRelativeTo( null );
        setTitle( stringTable[1] );
        setDefaultCloseOperation( javax.swing.JFrame.EXIT_ON_CLOSE );
        } catch (Exception err) { ExceptionMonitor.add(err); }
    }
}
