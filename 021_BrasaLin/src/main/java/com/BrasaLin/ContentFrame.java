/*
 * Wraps a given Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, sized 800 by 700 and laid out with a BorderLayout.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame
{
	protected JComponent content;
	private static final String layoutConstraint;
	public ContentFrame(JComponent m,String s)
	{
		super(s,true,true,true,true);
		// Setup failures are passed to ExceptionMonitor rather than thrown, so a half-built frame
		// can still be returned.
		try
		{
			content = m;
			setSize(800,700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content,layoutConstraint);
		}
		catch(Exception ex){ExceptionMonitor.add(ex);}
	}
	public JComponent getContent()
	{return content;}
	static 
	{
		layoutConstraint = "";
	}
}
