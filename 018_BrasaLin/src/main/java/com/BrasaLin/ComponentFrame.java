/*
 * Wraps a given component in a resizable, closable, maximizable and iconifiable internal frame of
 * 800 by 700 pixels. The component goes into a BorderLayout content pane under a constraint string
 * built in the static block. Failures are passed to ExceptionMonitor, so the frame is still
 * constructed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ComponentFrame extends JInternalFrame
{
	protected JComponent content;

	public ComponentFrame(JComponent content, String name)
	{
		super(name, true, true, true, true);

		try
		{
			this.content = content;

			setSize(800, 700);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.content, layoutConstraint);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	/**
	 * Returns the component reference stored by the constructor.
	 */
	public JComponent getContent() { return content; }
	
	private static final String layoutConstraint;
	static
	{
		// decode the XOR-masked string
		char[] cs = "".toCharArray();
		int i = 0;
		int n = cs.length;
		for (; n > i; ++i)
		{
			cs[i] = (char)(cs[i] ^ (char)(switch (i % 5)
			{
				case 0 -> 'U';
				case 1 -> '=';
				case 2 -> '4';
				case 3 -> 'G';
				default -> 'W';
			}));
		}
		layoutConstraint = String.valueOf(cs).intern();
	}
}
