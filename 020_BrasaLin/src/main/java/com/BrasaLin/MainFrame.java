/*
 * Builds the application's top-level window. It places an AboutPanel in a border-layout content
 * pane, then sizes, centers and titles the frame from the decoded string constants, and closing it
 * exits the JVM. Any exception during construction goes to ExceptionMonitor, leaving a partly
 * set-up frame.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends JFrame
{	
	protected AboutPanel contentPanel; 
	
	public MainFrame()
	{
		try
		{
			contentPanel = new AboutPanel();
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(contentPanel, strings[1]);
			
			setSize(1100, 950);
			// Passing null centers the frame on the screen; it must follow setSize so centering
			// uses the final size.
			setLocationRelativeTo(null);
			setTitle(strings[0]);	
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	private static final String[] strings =
	{
		decode(""),
		decode("")
	};
	
	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 86;
					break;
				default:
					mask = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
