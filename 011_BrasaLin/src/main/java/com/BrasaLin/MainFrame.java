/*
 * Sets up the main window: it holds an AboutDialog2 panel under a BorderLayout, is sized 1100 by
 * 950 and centred, and exits the program when closed. The layout constraint and the title come
 * from the strings table, which the static initializer builds. Any exception raised while building
 * is passed to ExceptionMonitor, which can leave the frame only partly set up.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends JFrame
{
	protected AboutDialog2 panel;

	public MainFrame()
	{
		try
		{
			panel = new AboutDialog2();
	
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(panel, strings[0]);
			
			this.setSize(1100, 950);
			// Passing null centres the window on the screen.
			this.setLocationRelativeTo(null);
			this.setTitle(strings[1]);
			this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	/**
	 * This runs once when the class loads, before any constructor reads strings; decoded and
	 * encoded point to the same array. Each pass XORs the characters of value with a key that
	 * repeats every five positions and stores the interned result at index. The first pass has
	 * resultTarget -1, so it takes default, fills slot 0 and moves to slot 1. Case 0 then fills
	 * slot 1, publishes the array to strings and leaves the loop.
	 */
	static
	{
		String[] encoded = new String [2];
		String[] decoded = encoded;
		int index = 0;
		String value = "";
    	int resultTarget = -1;
    	
		for (;;)
    	{
    		int target = resultTarget;
    		char[] chars = value.toCharArray();
    		
    		for (int a = 0; a < chars.length; a++)
    		{
    			chars[a] ^= ((a % 5 == 0) ? 37 : ((a % 5 == 1) ? (int)'R' : ((a % 5 == 2) ? (int)'j' : ((a % 5 == 3) ? 38 : 8) ) ) );
    		}
    		
    		String result = new String(chars).intern();
    		
    		switch (target)
    		{
    			case 0: decoded[index] = result; strings = encoded; break;
    			default: decoded[index] = result; decoded = encoded; index = 1; value = ""; resultTarget = 0; continue;
    		}
    		
    		break;
    	}
	}
}
