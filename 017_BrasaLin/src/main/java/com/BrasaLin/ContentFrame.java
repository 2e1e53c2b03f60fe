/*
 * Wraps a given component in a resizable, closable, maximizable and iconifiable internal frame of
 * 800 by 700 pixels. The component goes into a border-layout content pane under a constraint
 * decoded once when the class loads. getContent returns that same component.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame
{
	protected JComponent content;
	
	private static final String contentConstraint=decode("");
	
	// XOR-masked literal
	private static String decode(String s)
	{
		char[]chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0: key=57; break;
				case 1: key=68; break;
				case 2: key=29; break;
				case 3: key=74; break;
				default: key=112; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	public ContentFrame(JComponent c, String title)
	{
		super(title, true, true, true, true);
		
		try
		{
			content=c;
			
			setSize(800,700);
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, contentConstraint);
		}
		catch(Exception e)
		{
			// The exception is reported and not rethrown, so the frame still exists even if the
			// content was never added.
			ExceptionMonitor.add(e);
		}
	}
	
	public JComponent getContent()
	{
		return content;
	}
}
